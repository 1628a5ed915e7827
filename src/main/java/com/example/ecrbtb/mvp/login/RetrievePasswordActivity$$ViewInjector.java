/*
 * Binds the views of the password-recovery screen to fields of a RetrievePasswordActivity, and
 * clears those fields again. inject looks up each view by resource id in source through the
 * ButterKnife finder, casts it to the field's widget type and stores it. The five clickable views
 * are the code text, the validate button, the submit button, the success text and the
 * account-login text. Each gets a debouncing listener that forwards to the activity's single
 * onClick, which branches on the view id. reset nulls the same eighteen fields; the account-login
 * view has no field, so reset has nothing to clear for it.
 */
package com.example.ecrbtb.mvp.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class RetrievePasswordActivity$$ViewInjector
{
    /**
     * Call this only once the layout holding these ids belongs to source, because every lookup is
     * required. The quoted description names the field or method involved, so an absent id is
     * reported in ButterKnife's error. A view whose widget type differs from the field's type
     * fails at the cast.
     */
    public static void inject(ButterKnife.Finder finder,final RetrievePasswordActivity target,Object source)
    {
        target.mTvFirstBar = ((TextView)finder.findRequiredView(source,R.id.bar_first,"field 'mTvFirstBar'"));
        target.mTvSecondBar = ((TextView)finder.findRequiredView(source,R.id.bar_second,"field 'mTvSecondBar'"));
        target.mTvThirdBar = ((TextView)finder.findRequiredView(source,R.id.bar_third,"field 'mTvThirdBar'"));
        target.mDivideFirst = finder.findRequiredView(source,R.id.divide_first_second,"field 'mDivideFirst'");
        target.mDivideSecond = finder.findRequiredView(source,R.id.divide_second_third,"field 'mDivideSecond'");
        target.mLayoutFirstStep = ((LinearLayout)finder.findRequiredView(source,R.id.layout_first_step,"field 'mLayoutFirstStep'"));
        target.mEtMobilePhone = ((EditText)finder.findRequiredView(source,R.id.et_mobile_phone,"field 'mEtMobilePhone'"));
        target.mEtVerfiyCode = ((EditText)finder.findRequiredView(source,R.id.et_verfiycode,"field 'mEtVerfiyCode'"));
        // The view is kept in a local so that the same instance is both stored in the field and
        // given the click listener.
        View verfiyCodeView = finder.findRequiredView(source,R.id.tv_verfiycode,"field 'mTvVerfiyCode' and method 'onClick'");
        target.mTvVerfiyCode = ((TextView)verfiyCodeView);
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a quick double tap reaches onClick once. doClick passes the view on, and
        // onClick reads its id to pick the action.
        verfiyCodeView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        // Same pattern as the code view: one lookup feeds both the mBtnValidate field and its
        // debounced click forwarding.
        View validateView = finder.findRequiredView(source,R.id.btn_validate,"field 'mBtnValidate' and method 'onClick'");
        target.mBtnValidate = ((Button)validateView);
        validateView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        target.mLayoutSecondStep = ((LinearLayout)finder.findRequiredView(source,R.id.layout_second_step,"field 'mLayoutSecondStep'"));
        target.mEtNewPassword = ((EditText)finder.findRequiredView(source,R.id.et_new_password,"field 'mEtNewPassword'"));
        target.mEtConfirmPassword = ((EditText)finder.findRequiredView(source,R.id.et_confirm_password,"field 'mEtConfirmPassword'"));
        target.mCbNewToggle = ((CheckBox)finder.findRequiredView(source,R.id.new_toggle_check,"field 'mCbNewToggle'"));
        target.mCbConfirmToggle = ((CheckBox)finder.findRequiredView(source,R.id.confirm_toggle_check,"field 'mCbConfirmToggle'"));
        // The submit button sends its clicks to the same onClick, which branches to the
        // new-password checks for this id.
        View submitView = finder.findRequiredView(source,R.id.btn_submit,"field 'mBtnSubmit' and method 'onClick'");
        target.mBtnSubmit = ((Button)submitView);
        submitView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        target.mLayoutThirdStep = ((LinearLayout)finder.findRequiredView(source,R.id.layout_third_step,"field 'mLayoutThirdStep'"));
        // In the final step this text acts as a link; its click ends the activity through onClick.
        View resetSuccessView = finder.findRequiredView(source,R.id.tv_reset_password_success,"field 'mTvResetSuccess' and method 'onClick'");
        target.mTvResetSuccess = ((TextView)resetSuccessView);
        resetSuccessView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        // This view is bound only for its click; no field receives it, which is why reset does not
        // mention it.
        finder.findRequiredView(source,R.id.tv_account_login,"method 'onClick'").setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
    }
    
    /**
     * Nulls every field that inject assigned, in the same order; the listeners already set on the
     * views stay attached.
     */
    public static void reset(RetrievePasswordActivity target)
    {
        target.mTvFirstBar = null;
        target.mTvSecondBar = null;
        target.mTvThirdBar = null;
        target.mDivideFirst = null;
        target.mDivideSecond = null;
        target.mLayoutFirstStep = null;
        target.mEtMobilePhone = null;
        target.mEtVerfiyCode = null;
        target.mTvVerfiyCode = null;
        target.mBtnValidate = null;
        target.mLayoutSecondStep = null;
        target.mEtNewPassword = null;
        target.mEtConfirmPassword = null;
        target.mCbNewToggle = null;
        target.mCbConfirmToggle = null;
        target.mBtnSubmit = null;
        target.mLayoutThirdStep = null;
        target.mTvResetSuccess = null;
    }
}
