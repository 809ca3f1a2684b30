/*
 * Each constant carries the default that SettingsStore returns when the constant's name is not
 * stored as a preference key. Defaults are autoboxed, so the literal's form fixes the type a
 * reader gets back.
 */
package app.core;

/**
 * The SDK settings; each default has the type its getter reads (Boolean, Integer, Long or String).
 */
public enum SettingKey {
    /**
     * A false default boxes to Boolean, so these read as on or off flags.
     */
    SETTING_br(false), SETTING_bw(false), SETTING_bx(false), SETTING_by(false), SETTING_bz(false), SETTING_bF(false),
    SETTING_bP(false), SETTING_ab(false), SETTING_ag(false), SETTING_bQ(false), SETTING_bR(false), SETTING_bX(false),
    SETTING_bY(false), SETTING_cb(false), SETTING_ch(false), SETTING_O(false), SETTING_cm(false), SETTING_cC(false),
    SETTING_cr(false), SETTING_cs(false), SETTING_aF(false), SETTING_aG(false), SETTING_aZ(false), SETTING_Q(false),
    SETTING_ax(false), SETTING_aI(false), SETTING_bf(false), SETTING_bn(false), SETTING_bl(false), SETTING_bm(false),
    /**
     * From SETTING_bs through SETTING_bh the default 0 boxes to Integer.
     */
    SETTING_bo(false), SETTING_bq(false), SETTING_bs(0), SETTING_bu(0), SETTING_bt(0), SETTING_bK(0),
    SETTING_bL(0), SETTING_cj(0), SETTING_ck(0), SETTING_cl(0), SETTING_cn(0), SETTING_cx(0),
    SETTING_cp(0), SETTING_cq(0), SETTING_P(0), SETTING_ba(0), SETTING_bb(0), SETTING_bc(0),
    SETTING_az(0), SETTING_aA(0), SETTING_aB(0), SETTING_aD(0), SETTING_aC(0), SETTING_aE(0),
    /**
     * A 0L default boxes to Long, so these read as Long; writing 0 here instead would make them
     * read back as Integer.
     */
    SETTING_aH(0), SETTING_bg(0), SETTING_bh(0), SETTING_bV(0L), SETTING_cf(0L), SETTING_ci(0L),
    /**
     * A null default means these read null until a value is stored.
     */
    SETTING_cz(0L), SETTING_ce(0L), SETTING_co(0L), SETTING_bG(null), SETTING_cc(null), SETTING_cy(null),
    SETTING_cA(null), SETTING_cB(null);

    final Object defaultValue;

    SettingKey(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
