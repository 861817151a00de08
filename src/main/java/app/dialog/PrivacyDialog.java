/*
 * Builds a privacy-consent dialog entirely in code: a title, a body with two tappable bracketed
 * links, and a refuse and an agree button side by side. Each link starts a web-view activity and
 * passes it a URL read from UnlockResponse. Tapping either button first dismisses the dialog and
 * then calls onRefuse or onAgree on the listener, if one was given. The dialog cannot be
 * cancelled, so a button is the only way the user can close it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.framework2.BaseActivitySite;

import app.theme.UnlockResponse;
import com.elnenor.home.site.activity.WebViewActivitySite;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScreenAdapter;

import util2.ScreenUtils;

public class PrivacyDialog extends Dialog {
    private final PrivacyDialogListener callback;
    private TextView refuseButton;
    private TextView agreeButton;

    /**
     * One listener serves both buttons and tells them apart by object identity. dismiss() runs
     * before the callback, so the dialog is already closing when onAgree or onRefuse runs. With a
     * null callback the click only closes the dialog.
     */
    private final View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (agreeButton==v){
                if (callback!=null){
                    callback.onAgree();
                }
            }else if (refuseButton==v){
                if (callback!=null){
                    callback.onRefuse();
                }
            }
        }
    };

    public PrivacyDialog(Context context, PrivacyDialogListener callback) {
        // The callback may be null. The layout is built here, so every view exists before show()
        // is called.
        super(context, R.style.Dialog_NoTitle);
        this.callback=callback;

        buildLayout(context);
    }

    private void buildLayout(Context context) {
        LinearLayout uiGroup = new LinearLayout(context);
        uiGroup.setBackgroundColor(Color.WHITE);
        uiGroup.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setText("个人隐私保护指引");
        title.setTextColor(Color.BLACK);
        title.getPaint().setFakeBoldText(true);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.scaleH1280(42));
        flp.topMargin = ScreenAdapter.scaleH1280(40);
        uiGroup.addView(title, flp);

        TextView content = new TextView(context);
        SpannableString agreement = new SpannableString("《用户协议》");
        // The span runs from 0 to 6, which covers all six characters of the bracketed string, so
        // the whole link is tappable.
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                // The dialog's own context starts the activity, and the URL travels in the
                // "key_show_url" extra.
                BaseActivitySite.setClass(intent, getContext(), WebViewActivitySite.class);
                intent.putExtra("key_show_url", UnlockResponse.agreementUrl);
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1f2db6"));
                ds.setUnderlineText(false);//去下划线
            }
        }, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString privacy = new SpannableString("《隐私政策》");
        // This span is set up the same way as the agreement link; only the URL it passes differs.
        privacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                BaseActivitySite.setClass(intent, getContext(), WebViewActivitySite.class);
                intent.putExtra("key_show_url", UnlockResponse.privacyUrl);
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1f2db6"));
                ds.setUnderlineText(false);//去下划线
            }
        }, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        content.setText("欢迎您使用「型男相机」！我们将通过");
        content.append(agreement);
        content.append("与");
        content.append(privacy);
        content.append("帮助您了解我们收集、使用、存储和共享个人信息的情况，特别是我们所采集的个人信息类型与用途的对应关系。此外，您还能了解到您所享有的相关权利及实现途径，以及我们为保护好您的个人信息所采用的安全技术。\n\n如您同意，请点击下方按钮开始接受我们的服务。");
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod; without this
        // line both links do nothing.
        content.setMovementMethod(LinkMovementMethod.getInstance());//支持点击事件
        content.setTextColor(Color.parseColor("#333333"));
        content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Long-press is turned off, so pressing on the body text opens no selection or context
        // menu.
        content.setLongClickable(false);
        flp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.topMargin = ScreenAdapter.scaleH1280(32);
        flp.leftMargin = flp.rightMargin = ScreenUtils.dpToPx(20.0f);
        uiGroup.addView(content, flp);

        agreeButton = new TextView(context);
        agreeButton.setText("同意");
        agreeButton.setTextColor(Color.WHITE);
        agreeButton.setGravity(Gravity.CENTER);
        agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        agreeButton.setBackgroundColor(Color.parseColor("#1f2db6"));
        agreeButton.setOnClickListener(clickListener);

        refuseButton = new TextView(context);
        refuseButton.setText("拒绝");
        refuseButton.setTextColor(Color.WHITE);
        refuseButton.setGravity(Gravity.CENTER);
        refuseButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        refuseButton.setBackgroundColor(Color.parseColor("#333333"));
        refuseButton.setOnClickListener(clickListener);

        LinearLayout flpGroup = new LinearLayout(context);
        flp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.scaleH1280(110));
        flp.topMargin = ScreenAdapter.scaleH1280(50);
        uiGroup.addView(flpGroup, flp);

        flpGroup.setOrientation(LinearLayout.HORIZONTAL);

        // Both buttons share this one LayoutParams instance, so they get the same fixed width;
        // changing it changes both.
        flp = new LinearLayout.LayoutParams(ScreenAdapter.scaleH720(270), ViewGroup.LayoutParams.MATCH_PARENT);
        // The refuse button is added first, so it sits on the left and agree sits on the right.
        flpGroup.addView(refuseButton, flp);
        flpGroup.addView(agreeButton, flp);

        setContentView(uiGroup, new LinearLayout.LayoutParams(ScreenAdapter.scaleH720(540), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Back presses and touches outside the dialog do not close it, so the user must tap one of
        // the two buttons.
        setCancelable(false);
    }
}
