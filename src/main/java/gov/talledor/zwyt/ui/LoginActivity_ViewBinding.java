/*
 * Fills LoginActivity's annotated view fields by finding each id in a source view and casting it
 * to the field's type, and sets them back to null on unbind.
 */
package gov.talledor.zwyt.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gov.talledor.zwyt.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the source, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // The view is required, so a missing id or a wrong view type fails here rather than leaving
    // the field null.
    target.mCloseView = Utils.findRequiredViewAsType(source, R.id.close, "field 'mCloseView'", ImageView.class);
    target.mUserView = Utils.findRequiredViewAsType(source, R.id.login_user, "field 'mUserView'", EditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mPasswordView'", EditText.class);
    target.mLoginView = Utils.findRequiredViewAsType(source, R.id.login, "field 'mLoginView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mPrivacyView = Utils.findRequiredViewAsType(source, R.id.privacy, "field 'mPrivacyView'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseView = null;
    target.mUserView = null;
    target.mPasswordView = null;
    target.mLoginView = null;
    target.mProgressBar = null;
    target.mPrivacyView = null;
  }
}
