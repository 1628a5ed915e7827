// Stand-in for FlycoDialog (com.flyco.dialog.listener.OnBtnClickL): the click of one dialog button.
package com.flyco.dialog.listener;

public interface OnBtnClickL {

    void onBtnClick();
}
