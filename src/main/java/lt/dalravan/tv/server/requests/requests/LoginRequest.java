package lt.dalravan.tv.server.requests.requests;

import android.content.Context;

import lt.dalravan.tv.server.requests.ModelRequestResponse;
import lt.dalravan.tv.user.Session;

/**
 * Signs in with the typed user name and password; on success the tokens and the user name are
 * stored in the Session prefs.
 */
public class LoginRequest extends RequestAccessToken {

	private String username;
	private String password;

	public LoginRequest(Context ctx, String username, String password) {
		super(ctx);
		this.username = username;
		this.password = password;
	}

	@Override
	public String getPostObject() {
		// Encoding keeps an "&" or "=" in a value from splitting the form: "a&b" is sent as
		// "a%26b".
		return "grant_type=password&username=" + encode(username) + "&password=" + encode(password);
	}

	@Override
	public ModelRequestResponse handleResponse(ModelRequestResponse response) {
		ModelRequestResponse handled = super.handleResponse(response);
		// The user name is stored only after the parent has stored the tokens of a successful
		// reply.
		if (handled.isSuccess())
			ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE).edit()
					.putString(Session.USERNAME_PREF, username).commit();
		return handled;
	}
}
