/*
 * Lets the user type feedback and send it to the feedback endpoint. A TextWatcher enables the
 * submit image only while the text box is non-empty, and onClick uses that enabled state to decide
 * whether a tap on submit may send. Each send builds a new FeedbackUpdateHandler that adds the
 * text, package name and stored token as parameters, and gives it to NetworkServices. The
 * overridden callbacks show a progress dialog before the request, then dismiss it. Success shows a
 * toast and finishes the activity; an error code of 1 shows a failure toast.
 */
package com.zalvilor.android.keyboard.colorkey;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.utils.ViewUtils;

import java.util.Map;

public class FeedbackActivity extends Activity implements View.OnClickListener {

    private RelativeLayout mBack;
    private TextView mTitleName;
    private RelativeLayout mSubmit;
    private EditText mFeedbackContent;
    /**
     * Replaced with a new handler on every send.
     */
    private FeedbackUpdateHandler mFeedbackHandler;
    private ProgressDialog mProgress;
    private ImageView mSubmitImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initData();
    }

    private void initView() {
        mBack = (RelativeLayout) findViewById(R.id.back_btn);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mFeedbackContent = (EditText) findViewById(R.id.feedback_content);
        mSubmit = (RelativeLayout) findViewById(R.id.submit_btn);
        mSubmitImage = (ImageView) findViewById(R.id.submit_image);
        mFeedbackContent.addTextChangedListener(watcher);
        // The image's enabled state doubles as the "has text" flag that onClick checks. It starts
        // disabled because the box starts empty.
        mSubmitImage.setEnabled(false);
        mBack.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    private void initData() {
        mTitleName.setText(R.string.shop_side_bar_feedback);
    }

    private void submitData() {
        mFeedbackHandler = new FeedbackUpdateHandler(FeedbackActivity.this, "https://api.imeservice.example/commons/api/feedback") {
            @Override
            public void doUpdateBefore() {
                // The dialog is created in a Runnable posted to the shared handler.
                // super.doUpdateBefore runs right after posting, without waiting for the dialog to
                // appear.
                ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mProgress = ProgressDialog.show(FeedbackActivity.this, "", getResources().getString(R.string.feedback_loading), true, false);
                    }
                });
                super.doUpdateBefore();
            }
            @Override
            protected void setParams(Map<String, String> params) {
                // The parameters are "o" for the feedback text, "pn" for the package name and "tk"
                // for the cached token. The superclass receives the map afterwards.
                params.put("o", mFeedbackContent.getText().toString());
                params.put("pn", ImeApplication.getInstance().getPackageName());
                params.put("tk", String.valueOf(SharedPreferencesUtils.get("user_token","")));
                super.setParams(params);
            }

            @Override
            public void handError(int errorCode, String message) {
                // mProgress can still be null if an error arrives before the posted dialog has
                // run.
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                // Only error code 1 shows a toast. Other codes just dismiss the dialog.
                if (errorCode == 1) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.feedback_send_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void handSuccess() {
                mProgress.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.feedback_send_success), Toast.LENGTH_SHORT).show();
                closeActivity();
            }
        };
        NetworkServices.getInstance().updateServices(mFeedbackHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        FeedbackActivity.this.finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_btn:
                closeActivity();
                break;
            case R.id.submit_btn:
                // A send needs both non-empty text and a tap that is not a rapid repeat, which
                // keeps double taps from sending twice.
                if (mSubmitImage.isEnabled() && !ViewUtils.isFastDoubleClick()) {
                    submitData();
                }
                break;
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Re-evaluated after every edit, so clearing the box disables sending again.
            if (TextUtils.isEmpty(mFeedbackContent.getText())) {
                mSubmitImage.setEnabled(false);
            } else {
                mSubmitImage.setEnabled(true);
            }
        }
    };

}
