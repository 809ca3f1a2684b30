/*
 * Gives typed read access to the SDK's settings store. Each getter looks up one SettingKey and
 * casts the stored object to its return type, unboxing it for primitive returns. Nothing is
 * cached: each call goes back to the store, so a reader reflects the store's current contents. A
 * value of a different type, or a null for a primitive getter, makes the call throw instead of
 * returning a default.
 */
package app.core;

import com.applovin.sdk.AppLovinSdk;

public class SettingsReader {
    /**
     * Taken once in the constructor; every getter reads through this same store object.
     */
    private final SettingsStore settings;

    /**
     * Used when the caller already holds an SdkCore, so no cast is needed.
     */
    public SettingsReader(SdkCore sdk) {
        settings = sdk.getSettings();
    }

    /**
     * The public SDK type is cast to SdkCore, so this works only when the instance is an SdkCore;
     * any other implementation throws ClassCastException before a store is taken.
     */
    public SettingsReader(AppLovinSdk sdk) {
        settings = ((SdkCore) sdk).getSettings();
    }

    /**
     * Boolean getters cast to Boolean and unbox; a null from the store throws NullPointerException
     * here rather than reading as false.
     */
    public boolean isSettingBr() {
        return (Boolean) settings.get(SettingKey.SETTING_br);
    }

    /**
     * Int getters need an Integer under the key; a Long or other Number is not converted and
     * throws ClassCastException.
     */
    public int getSettingBs() {
        return (Integer) settings.get(SettingKey.SETTING_bs);
    }

    public int getSettingBu() {
        return (Integer) settings.get(SettingKey.SETTING_bu);
    }

    public int getSettingBt() {
        return (Integer) settings.get(SettingKey.SETTING_bt);
    }

    public boolean isSettingBw() {
        return (Boolean) settings.get(SettingKey.SETTING_bw);
    }

    public boolean isSettingBx() {
        return (Boolean) settings.get(SettingKey.SETTING_bx);
    }

    public boolean isSettingBy() {
        return (Boolean) settings.get(SettingKey.SETTING_by);
    }

    public boolean isSettingBz() {
        return (Boolean) settings.get(SettingKey.SETTING_bz);
    }

    public boolean isSettingBF() {
        return (Boolean) settings.get(SettingKey.SETTING_bF);
    }

    /**
     * String getters only cast, so a null stored value comes back as null and callers must allow
     * for it.
     */
    public String getSettingBG() {
        return (String) settings.get(SettingKey.SETTING_bG);
    }

    public int getSettingBK() {
        return (Integer) settings.get(SettingKey.SETTING_bK);
    }

    public int getSettingBL() {
        return (Integer) settings.get(SettingKey.SETTING_bL);
    }

    public boolean isSettingBP() {
        return (Boolean) settings.get(SettingKey.SETTING_bP);
    }

    /**
     * Keys are not limited to one prefix; lowercase a-, b- and c- keys and single-letter keys such
     * as O, P and Q all come from the same SettingKey set.
     */
    public boolean isSettingAb() {
        return (Boolean) settings.get(SettingKey.SETTING_ab);
    }

    public boolean isSettingAg() {
        return (Boolean) settings.get(SettingKey.SETTING_ag);
    }

    public boolean isSettingBQ() {
        return (Boolean) settings.get(SettingKey.SETTING_bQ);
    }

    public boolean isSettingBR() {
        return (Boolean) settings.get(SettingKey.SETTING_bR);
    }

    /**
     * Long getters need a Long object: a value stored as an Integer, such as 5, fails the cast
     * instead of widening to 5L.
     */
    public long getSettingBV() {
        return (Long) settings.get(SettingKey.SETTING_bV);
    }

    public boolean isSettingBX() {
        return (Boolean) settings.get(SettingKey.SETTING_bX);
    }

    public boolean isSettingBY() {
        return (Boolean) settings.get(SettingKey.SETTING_bY);
    }

    public boolean isSettingCb() {
        return (Boolean) settings.get(SettingKey.SETTING_cb);
    }

    /**
     * A non-String value is not turned into text; it throws ClassCastException at the cast.
     */
    public String getSettingCc() {
        return (String) settings.get(SettingKey.SETTING_cc);
    }

    public long getSettingCf() {
        return (Long) settings.get(SettingKey.SETTING_cf);
    }

    public boolean isSettingCh() {
        return (Boolean) settings.get(SettingKey.SETTING_ch);
    }

    public long getSettingCi() {
        return (Long) settings.get(SettingKey.SETTING_ci);
    }

    public int getSettingCj() {
        return (Integer) settings.get(SettingKey.SETTING_cj);
    }

    public boolean isSettingO() {
        return (Boolean) settings.get(SettingKey.SETTING_O);
    }

    public int getSettingCk() {
        return (Integer) settings.get(SettingKey.SETTING_ck);
    }

    public int getSettingCl() {
        return (Integer) settings.get(SettingKey.SETTING_cl);
    }

    public boolean isSettingCm() {
        return (Boolean) settings.get(SettingKey.SETTING_cm);
    }

    public int getSettingCn() {
        return (Integer) settings.get(SettingKey.SETTING_cn);
    }

    public String getSettingCy() {
        return (String) settings.get(SettingKey.SETTING_cy);
    }

    public int getSettingCx() {
        return (Integer) settings.get(SettingKey.SETTING_cx);
    }

    /**
     * getSettingCz reads a long while the neighbouring getSettingCx reads an int, so those keys
     * must hold a Long and an Integer.
     */
    public long getSettingCz() {
        return (Long) settings.get(SettingKey.SETTING_cz);
    }

    public String getSettingCA() {
        return (String) settings.get(SettingKey.SETTING_cA);
    }

    public String getSettingCB() {
        return (String) settings.get(SettingKey.SETTING_cB);
    }

    public boolean isSettingCC() {
        return (Boolean) settings.get(SettingKey.SETTING_cC);
    }

    public long getSettingCe() {
        return (Long) settings.get(SettingKey.SETTING_ce);
    }

    public long getSettingCo() {
        return (Long) settings.get(SettingKey.SETTING_co);
    }

    public int getSettingCp() {
        return (Integer) settings.get(SettingKey.SETTING_cp);
    }

    public int getSettingCq() {
        return (Integer) settings.get(SettingKey.SETTING_cq);
    }

    public boolean isSettingCr() {
        return (Boolean) settings.get(SettingKey.SETTING_cr);
    }

    public boolean isSettingCs() {
        return (Boolean) settings.get(SettingKey.SETTING_cs);
    }

    public boolean isSettingAF() {
        return (Boolean) settings.get(SettingKey.SETTING_aF);
    }

    public boolean isSettingAG() {
        return (Boolean) settings.get(SettingKey.SETTING_aG);
    }

    /**
     * getSettingP and the following int getters read separate keys; no check ties their values to
     * each other or to a range.
     */
    public int getSettingP() {
        return (Integer) settings.get(SettingKey.SETTING_P);
    }

    public int getSettingBa() {
        return (Integer) settings.get(SettingKey.SETTING_ba);
    }

    public int getSettingBb() {
        return (Integer) settings.get(SettingKey.SETTING_bb);
    }

    public int getSettingBc() {
        return (Integer) settings.get(SettingKey.SETTING_bc);
    }

    public boolean isSettingAZ() {
        return (Boolean) settings.get(SettingKey.SETTING_aZ);
    }

    public boolean isSettingQ() {
        return (Boolean) settings.get(SettingKey.SETTING_Q);
    }

    public boolean isSettingAx() {
        return (Boolean) settings.get(SettingKey.SETTING_ax);
    }

    public int getSettingAz() {
        return (Integer) settings.get(SettingKey.SETTING_az);
    }

    public int getSettingAA() {
        return (Integer) settings.get(SettingKey.SETTING_aA);
    }

    public int getSettingAB() {
        return (Integer) settings.get(SettingKey.SETTING_aB);
    }

    public int getSettingAD() {
        return (Integer) settings.get(SettingKey.SETTING_aD);
    }

    public int getSettingAC() {
        return (Integer) settings.get(SettingKey.SETTING_aC);
    }

    public int getSettingAE() {
        return (Integer) settings.get(SettingKey.SETTING_aE);
    }

    public int getSettingAH() {
        return (Integer) settings.get(SettingKey.SETTING_aH);
    }

    public boolean isSettingAI() {
        return (Boolean) settings.get(SettingKey.SETTING_aI);
    }

    public boolean isSettingBf() {
        return (Boolean) settings.get(SettingKey.SETTING_bf);
    }

    public int getSettingBg() {
        return (Integer) settings.get(SettingKey.SETTING_bg);
    }

    public int getSettingBh() {
        return (Integer) settings.get(SettingKey.SETTING_bh);
    }

    public boolean isSettingBn() {
        return (Boolean) settings.get(SettingKey.SETTING_bn);
    }

    public boolean isSettingBl() {
        return (Boolean) settings.get(SettingKey.SETTING_bl);
    }

    public boolean isSettingBm() {
        return (Boolean) settings.get(SettingKey.SETTING_bm);
    }

    public boolean isSettingBo() {
        return (Boolean) settings.get(SettingKey.SETTING_bo);
    }

    public boolean isSettingBq() {
        return (Boolean) settings.get(SettingKey.SETTING_bq);
    }
}
