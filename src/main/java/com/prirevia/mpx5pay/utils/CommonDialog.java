/*
 * Confirmation dialog with a title, a message and one or two buttons, built from a custom layout
 * placed inside an AlertDialog. Each constructor stores the texts, builds and shows the view
 * through initUi or initUi2, runs the initData hook, then wires the buttons. Because the view is
 * installed right after show(), the dialog is already visible when its constructor returns. One
 * OnConfirmListener, which can be attached any time before a click, learns which button was
 * pressed after the dialog has dismissed itself.
 */
package com.prirevia.mpx5pay.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prirevia.mpx5pay.R;

public class CommonDialog extends AlertDialog {
    protected Context mContext;
    private View dialogView;

    private String noticeTitle;
    private String content;
    /**
     * Nullable on purpose: null keeps the layout's text colour, while true and false each pick one
     * of two fixed colours in initUi2.
     */
    private Boolean contentDark;
    /**
     * Read at click time, so it may be set after construction.
     */
    private OnConfirmListener mConfirmListener;
    private String confirmTextOk;
    private String confirmTextCancel;

    protected TextView mTextViewTitle;
    protected TextView mTextViewContent;
    private TextView mTextViewCancle;
    private TextView mTextViewOk;
    private View mDividerLine;


    public CommonDialog(Context context, String noticeTitle, String content, String confirmTextCancel, String confirmTextOk) {
        super(context);
        mContext = context;
        this.noticeTitle = noticeTitle;
        this.content = content;
        this.confirmTextCancel = confirmTextCancel;
        this.confirmTextOk = confirmTextOk;
        initUi();
        initData();
        initListener();
    }


    public CommonDialog(Context context, String noticeTitle, String content, String confirmTextCancel, String confirmTextOk ,int isDelete) {
        super(context);
        mContext = context;
        this.noticeTitle = noticeTitle;
        this.content = content;
        this.confirmTextCancel = confirmTextCancel;
        this.confirmTextOk = confirmTextOk;
        initUi2();
        initData();
        initListener();
    }

    /**
     * Stores isDelete as contentDark, making this the only constructor that recolours the message
     * text.
     */
    public CommonDialog(Context context, String noticeTitle, String content, String confirmTextCancel, String confirmTextOk, boolean isDelete) {
            super(context);
            mContext = context;
            this.noticeTitle = noticeTitle;
            this.content = content;
            this.confirmTextCancel = confirmTextCancel;
            this.confirmTextOk = confirmTextOk;
            this.contentDark = isDelete;
            initUi2();
            initData();
            initListener();
        }

    /**
     * Empty hook that runs after the view is built and before the listeners are attached;
     * subclasses may override it.
     */
    protected void initData() {
    }

    /**
     * A subclass may return another layout, which must still hold the five view ids looked up in
     * initUi and initUi2.
     */
    protected int getLayoutResId() {
        return R.layout.dialog_confirm;
    }

    private void initUi2() {
            // Inflated with no parent, so the root's layout parameters are not applied and the
            // dialog window sizes it.
            dialogView = LayoutInflater.from(mContext).inflate(getLayoutResId(), null);
            mTextViewTitle = dialogView.findViewById(R.id.tvDialogConfirmTitle);
            mTextViewContent = dialogView.findViewById(R.id.tvDialogConfirmContent);
            mTextViewCancle = dialogView.findViewById(R.id.tvCommonDialogCancel);
            mTextViewOk = dialogView.findViewById(R.id.tvCommonDialogConfirm);
            mDividerLine = dialogView.findViewById(R.id.divider_line);

            mTextViewTitle.setText(noticeTitle);
            mTextViewOk.setText(confirmTextOk);
            mTextViewTitle.setVisibility(TextUtils.isEmpty(noticeTitle) ? View.GONE : View.VISIBLE);

            // Only the boolean constructor sets contentDark; without it the layout's colour stays.
            if (contentDark != null) {
                if (contentDark){
                    mTextViewContent.setTextColor(Color.parseColor("#353535"));
                }else {
                    mTextViewContent.setTextColor(Color.parseColor("#DC143C"));
                }
            }

            if (TextUtils.isEmpty(confirmTextCancel)) {
                mDividerLine.setVisibility(View.GONE);
                mTextViewCancle.setVisibility(View.GONE);
            } else {
                mDividerLine.setVisibility(View.VISIBLE);
                mTextViewCancle.setText(confirmTextCancel);
                mTextViewCancle.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(content)) {
                mTextViewContent.setVisibility(View.GONE);
            } else {
                mTextViewContent.setText(content);
            }

            // AlertDialog installs its own content the first time it is shown, so the custom view
            // is set after show() to replace it. Set any earlier, it would be overwritten.
            show();
            this.setContentView(dialogView);
            if (getWindow() != null) {
                // A transparent window background leaves only the layout's own background visible.
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

    /**
     * Same as initUi2 without the message colour step; the five-argument constructor uses it.
     */
    private void initUi() {
        dialogView = LayoutInflater.from(mContext).inflate(getLayoutResId(), null);
        mTextViewTitle = dialogView.findViewById(R.id.tvDialogConfirmTitle);
        mTextViewContent = dialogView.findViewById(R.id.tvDialogConfirmContent);
        mTextViewCancle = dialogView.findViewById(R.id.tvCommonDialogCancel);
        mTextViewOk = dialogView.findViewById(R.id.tvCommonDialogConfirm);
        mDividerLine = dialogView.findViewById(R.id.divider_line);

        mTextViewTitle.setText(noticeTitle);
        mTextViewOk.setText(confirmTextOk);
        mTextViewTitle.setVisibility(TextUtils.isEmpty(noticeTitle) ? View.GONE : View.VISIBLE);
        // An empty cancel text hides the cancel button and its divider and leaves only the confirm
        // button; initListener then attaches no cancel handler.
        if (TextUtils.isEmpty(confirmTextCancel)) {
            mDividerLine.setVisibility(View.GONE);
            mTextViewCancle.setVisibility(View.GONE);
        } else {
            mDividerLine.setVisibility(View.VISIBLE);
            mTextViewCancle.setText(confirmTextCancel);
            mTextViewCancle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(content)) {
            mTextViewContent.setVisibility(View.GONE);
        } else {
            mTextViewContent.setText(content);
        }

        // Same order as in initUi2: show() first, so the custom view replaces AlertDialog's own
        // content.
        show();
        this.setContentView(dialogView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Each button dismisses the dialog first and then notifies the listener, so callbacks run with
     * it already closed. A click with no listener set just closes the dialog.
     */
    private void initListener() {
        if (!TextUtils.isEmpty(confirmTextCancel)) {
            mTextViewCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonDialog.this.dismiss();
                    if (mConfirmListener != null) {
                        mConfirmListener.noClickListener();
                    }
                }
            });
        }

        mTextViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog.this.dismiss();
                if (mConfirmListener != null) {
                    mConfirmListener.okClickListener();
                }
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }


    /**
     * okClickListener follows the confirm button and noClickListener the cancel button. Neither
     * fires when the dialog closes in any other way.
     */
    public interface OnConfirmListener {
        void okClickListener();
        void noClickListener();

    }

}
