/*
 * Runs the sign-in screen. initView fills the form from saved preferences and wires the buttons
 * and dialogs. login() sends the trimmed credentials to LoginViewModel, and the observer set up in
 * dataObserve handles the LiveData result: it saves the user, registers the push alias and opens
 * the next screen. The preference keys "user", "password", "user_alias" and "show_permission" are
 * shared state between these methods. The auto-login check in dataObserve reads the form fields,
 * so it relies on initView having bound and filled them first.
 */
package gov.talledor.zwyt.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrazo.starter.ui.FullScreenActivity;
import com.jalrazo.starter.utils.SystemUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import gov.talledor.zwyt.Constants;
import gov.talledor.zwyt.R;
import gov.talledor.zwyt.data.bean.UserVo;
import gov.talledor.zwyt.viewmodel.LoginRepo;
import gov.talledor.zwyt.viewmodel.LoginViewModel;

import java.io.File;

public class LoginActivity extends FullScreenActivity<LoginViewModel> implements View.OnClickListener {
    @BindView(R.id.close)
    ImageView mCloseView;
    @BindView(R.id.login_user)
    EditText mUserView;
    @BindView(R.id.login_password)
    EditText mPasswordView;
    @BindView(R.id.login)
    TextView mLoginView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.privacy)
    TextView mPrivacyView;


    /**
     * Privacy text dialog, built once in initView and shown each time the privacy link is clicked.
     */
    private AlertDialog mPrivacyDialog;

    /**
     * Permission notice dialog, shown from initView until the user confirms it once.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected int provideLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The flag starts true and any entry that is not granted clears it, so the root
            // directory is made only when every permission was granted. For example, {GRANTED,
            // DENIED} gives false and no directory. An empty results array leaves the flag true
            // and still calls mkdirs.
            case 1001:
                boolean flag = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) flag = false;
                }
                if (flag) {
                    File storageDir = new File(Constants.ROOT_DIRECTORY);
                    storageDir.mkdirs();
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void activityConfig() {
        super.activityConfig();
    }
    @Override
    protected void initView() {
        super.initView();
        PushAgent.getInstance(this).onAppStart();
        // This line fills every @BindView field. Those fields are still null before it, so the
        // setText and listener calls below must come after it.
        ButterKnife.bind(this);
        // get data
        String user = PreferenceManager.getDefaultSharedPreferences(this).getString("user", null);
        String password = PreferenceManager.getDefaultSharedPreferences(this).getString("password", null);
        mUserView.setText(user);
        mPasswordView.setText(password);

        // initListener
        mCloseView.setOnClickListener(this);

        // Any editor action on the password field starts login, whatever its action id. Returning
        // false leaves the keyboard's default handling in place.
        mPasswordView.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        login();
                        return false;
                    }
                });

        mLoginView.setOnClickListener(this);
        mPrivacyView.setOnClickListener(this);
        // The dialog is not cancelable, so only its confirm button closes it.
        mPrivacyDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(R.layout.dialog_privacy)
                .create();

        mAlertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(R.layout.dialog_permission)
                .create();
        // This stays false until confirm is pressed, so the notice reappears on every launch until
        // then.
        boolean showDialog = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("show_permission", false);
        if (!showDialog) {
            mAlertDialog.show();
            // The confirm button is looked up only after show(), once the dialog's layout is set
            // up.
            mAlertDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().
                            putBoolean("show_permission", true).apply();
                    mAlertDialog.dismiss();
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        if (view == mCloseView) {
            finish();
        } else if (view == mLoginView) {
            login();
        } else if (view == mPrivacyView) {
            mPrivacyDialog.show();
            // A new listener is attached on every click, replacing the previous one.
            mPrivacyDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPrivacyDialog.dismiss();
                }
            });
        }
    }

    private void login() {
        String username = mUserView.getText().toString().trim();
        String password = mPasswordView.getText().toString().trim();
        // Both values are trimmed first, so input made only of spaces counts as empty and only
        // shows a toast.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The button stays hidden until the observer restores it, so a second submit cannot
            // start while a request is pending.
            mLoginView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mViewModel.login(username, password);
        }
    }

    @Override
    protected void dataObserve() {
        mViewModel.getIsLogin().observe(this, new Observer<UserVo>() {
            @Override
            public void onChanged(final UserVo userVo) {
                // A non-null UserVo means the login succeeded, and null means it failed.
                if (userVo != null) {
                    String username = userVo.username;
                    String password = userVo.password;
                    // apply() updates the in-memory preferences at once, so the startNextActivity
                    // call below already sees the new alias.
                    PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit()
                            .putString("user", username)
                            .putString("password", password)
                            .putString("user_alias", userVo.alias)
                            .apply();

                    final PushAgent pushAgent = PushAgent.getInstance(LoginActivity.this);
                    // Registration is asynchronous. The alias is set only after it succeeds, which
                    // may be after this activity has finished.
                    pushAgent.register(new IUmengRegisterCallback() {
                        @Override
                        public void onSuccess(String s) {
                            pushAgent.setAlias(userVo.alias, "用户别名", (b, s1) -> {
                                Log.e("TAG", s1);
                            });
                        }

                        @Override
                        public void onFailure(String s, String s1) {

                        }
                    });

                    mProgressBar.setVisibility(View.GONE);
                    mLoginView.setVisibility(View.VISIBLE);

                    startNextActivity();
                    // Closing the login screen keeps Back from returning to it.
                    finish();
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mLoginView.setVisibility(View.VISIBLE);

                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A missing extra counts as true, so auto-login runs unless the caller passes false. With
        // saved credentials and no network, the user goes straight on without a server check, and
        // the destination comes from the alias saved at the last successful login.
        boolean autoLogin = getIntent().getBooleanExtra("auto_login", true);
        boolean network = SystemUtils.isConnected(this);
        String username = mUserView.getText().toString();
        String password = mPasswordView.getText().toString();
        if (autoLogin && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (network) {
                login();
            } else {
                startNextActivity();
                finish();
            }
        }
    }

    @Override
    protected LoginViewModel createViewModel() {
        return new LoginViewModel(LoginRepo.getInstance());
    }

    /**
     * The destination is MainActivity by default. A null alias, as before any login, keeps
     * MainActivity, and an alias containing the fixed place-name text selects WuyiActivity.
     */
    private void startNextActivity() {
        String alias = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("user_alias", null);
        Class destination = MainActivity.class;
        if (alias != null) {
            if (alias.contains("武义县")) destination = WuyiActivity.class;
        }
        startActivity(new Intent(LoginActivity.this, destination));
    }
}
