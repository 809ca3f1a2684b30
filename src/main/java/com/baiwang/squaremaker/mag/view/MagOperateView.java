package com.baiwang.squaremaker.mag.view;

// The theme screen declares one but never creates it; only dispose is called.
public class MagOperateView {
    public void dispose() {
    }
}
