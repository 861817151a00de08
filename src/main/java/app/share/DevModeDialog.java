/*
 * Shows a dialog that asks for an access code and, once it matches, reveals a panel for choosing
 * the backend environment or wiping downloaded resources. Building the view reads the stored app
 * mode, initializes ApiConfig to match, labels the current mode and preselects a radio button.
 * Radio changes only update the mode field, and nothing is saved until confirm. Confirm writes the
 * chosen mode string and ends the process. Clearing resources empties several stores and two
 * folders, then also ends the process.
 */
package app.share;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnenor.mancameramini.R;
import com.elnenor.resource.FilterDao;
import com.elnenor.resource.LightEffectStore;
import com.elnenor.resource.TeachLineRepository;
import com.elnenor.resource.TextResDao;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.FileUtils;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ToastUtils;

import app.config.EnvironmentStorage;

public class DevModeDialog extends DialogFragment implements View.OnClickListener {
    private EditText pwdInput;
    private TextView commitView;
    private View settingArea;
    private View pwdArea;
    private RadioGroup modeGroup;
    private Button clearButton;
    private Button cancelButton;
    private Button confirmButton;
    private TextView modeText;

    /**
     * Holds the selection code: 1 is dev, 2 is beta and 3 is prod. It stays -1 until
     * createContentView sets it to 2 or 3, and applyModeSelection maps it to the stored string.
     */
    private int mode = -1;

    /**
     * A null, empty or "prod" mode gives the prod endpoint. "dev" and "beta" share the test
     * endpoint but pass different mode tags. Any other stored value leaves ApiConfig untouched and
     * returns an empty label, so the header shows only its prefix.
     */
    private String configureEnvironment() {
        String curEnv = EnvironmentStorage.getAppMode();
        String modeLabel = "";
        if (TextUtils.isEmpty(curEnv) || (!TextUtils.isEmpty(curEnv) && curEnv.equals("prod"))) {
            modeLabel = "正式模式";
            ApiConfig.init(getActivity(), "http://api.example/app/biz", "prod");
        } else if (!TextUtils.isEmpty(curEnv) && curEnv.equals("dev")) {
            modeLabel = "开发模式";
            ApiConfig.init(getActivity(), "http://api-test.example/app/biz", "dev");
        } else if (!TextUtils.isEmpty(curEnv) && curEnv.equals("beta")) {
            modeLabel = "内测模式";
            ApiConfig.init(getActivity(), "http://api-test.example/app/biz", "beta");
        }
        return modeLabel;
    }

    private View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.app_chose_model, null);
        pwdArea = view.findViewById(R.id.ll_pwd_area);
        pwdInput = pwdArea.findViewById(R.id.et_pwd);
        commitView = pwdArea.findViewById(R.id.tv_commit);
        commitView.setOnClickListener(this);
        settingArea = view.findViewById(R.id.ll_setting_area);
        modeGroup = settingArea.findViewById(R.id.rg);
        RadioButton betaBtn = modeGroup.findViewById(R.id.rb_beta);
        RadioButton normalBtn = modeGroup.findViewById(R.id.rb_normal);
        clearButton = settingArea.findViewById(R.id.btn_clear_resource);
        clearButton.setOnClickListener(this);
        cancelButton = settingArea.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = settingArea.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        modeText = (TextView) settingArea.findViewById(R.id.tv_cur_mode);
        // ApiConfig.init runs here each time the dialog content is built, not only when the mode
        // changes.
        String text = configureEnvironment();
        modeText.setText("当前正处于" + text);
        // The preselection follows isTestMode, not the stored mode string, so the dev button is
        // never preselected. The mode field is set by hand because the change listener is attached
        // only afterwards.
        if (EnvironmentStorage.isTestMode()) {
            mode = 2;
            betaBtn.setChecked(true);
        } else {
            mode = 3;
            normalBtn.setChecked(true);
        }
        // The listener only records the choice. Cancelling after a change therefore stores
        // nothing.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_devl) {
                    mode = 1;
                } else if (checkedId == R.id.rb_beta) {
                    mode = 2;
                } else if (checkedId == R.id.rb_normal) {
                    mode = 3;
                }
            }
        });
        return view;
    }

    /**
     * A mode outside 1–3 matches no case, so the stored mode stays as it was.
     */
    private void applyModeSelection() {
        switch (mode) {
            case 1:
                EnvironmentStorage.setAppMode("dev");
                break;
            case 2:
                EnvironmentStorage.setAppMode("beta");
                break;
            case 3:
                EnvironmentStorage.setAppMode("prod");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_confirm) {
            applyModeSelection();
            dismiss();
            // setAppMode must run before this call, because the process ends immediately after
            // dismissing.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (id == R.id.tv_commit) {
            MediaUtils2.hideKeyboard(getActivity(), pwdInput);
            String pwd = pwdInput.getText().toString().trim();
            // Blank or whitespace-only input returns early with no message, and the dialog stays
            // open for another try.
            if (TextUtils.isEmpty(pwd) || pwd.length() < 1) return;
            // the right code unlocks the settings area, a wrong one closes the dialog
            if (pwd.equals("123321")) {
                pwdArea.setVisibility(View.GONE);
                settingArea.setVisibility(View.VISIBLE);
            } else {
                ToastUtils.showShort(getActivity(), "密码错误");
                dismiss();
            }
        } else if (id == R.id.btn_clear_resource) {
            // The stores are cleared first, then the resource and rcache folders under
            // appDataFolder are deleted. The process is then killed so the session does not go on
            // using the removed data.
            ThemeResDao.deleteAllThemes(getActivity());
            FilterDao.deleteAllFilters(getActivity());
            LightEffectStore.deleteAll(getActivity());
            TextResDao.deleteAll(getActivity());
            TeachLineRepository.clearLines(getActivity());

            String appDataFolder = StoragePaths.appDataFolder;
            FileUtils.deletePath(appDataFolder + "/resource", true);
            FileUtils.deletePath(appDataFolder + "/rcache", true);
            dismiss();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back still cancels the dialog, but a touch outside it does not.
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(createContentView());
        return dialog;
    }
}
