/*
 * Login screen. After an internet check, the entered email and password are sent to the Cognito
 * user pool. On success the app reads that email's listener from the API, saves it through
 * CadastroFragment.saveUserLocal and returns to the first screen. The register button swaps in
 * CadastroFragment. The progress dialog is opened by login and closed by either the failure
 * callback or readListener.
 */
package br.com.cyroto.bomsucesso.fragments.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.cyroto.bomsucesso.R;
import br.com.cyroto.bomsucesso.fragments.BaseFragment;
import br.com.cyroto.bomsucesso.helpers.Utils;
import br.com.cyroto.bomsucesso.models.CognitoSettings;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.util.CognitoServiceConstants;

/**
 * Email and password sign-in with the Cognito user pool. The listener read from the API becomes
 * the session's COGNITO_USER.
 */
public class LoginFragment extends BaseFragment {

    /**
     * Set in onAttach; login and the save need it.
     */
    private Context context;
    private EditText edtEmail, edtSenha;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is attached before onCreate, so getParent() is not null here.
        getParent().showMiniPlayer(true);
    }

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        getParent().setTitulo("Login");
        edtEmail = v.findViewById(R.id.edt_email);
        edtSenha = v.findViewById(R.id.edt_senha);
        v.findViewById(R.id.btn_entrar).setOnClickListener(view -> login());
        v.findViewById(R.id.btn_cadastrar).setOnClickListener(view -> getParent().managerFragment(new CadastroFragment(), "CADASTRO_FRAGMENT"));
        return v;
    }

    private void login() {
        // Without a connection the tap is ignored silently: no progress, no message.
        if (!Utils.internetIsConnected(context)) return;
        // Trimmed and lowercased; the same string is used for Cognito and for the API lookup.
        String email = edtEmail.getText().toString().trim().toLowerCase();
        getParent().showProgress();
        // If the SDK has a valid cached session for this user it goes straight to onSuccess;
        // otherwise it asks for credentials through getAuthenticationDetails.
        new CognitoSettings(context).getUserPool().getUser(email).getSessionInBackground(new AuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                // Progress stays open; readListener closes it.
                loadListener(email);
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
                // The password is read when the SDK asks, untrimmed, with no validation data.
                AuthenticationDetails details = new AuthenticationDetails(email, edtSenha.getText().toString(), null);
                // Selects plain user-and-password authentication instead of the SDK's default SRP
                // flow.
                details.setAuthenticationType(CognitoServiceConstants.CHLG_TYPE_USER_PASSWORD);
                continuation.setAuthenticationDetails(details);
                // Sends the details and resumes authentication, which ends in onSuccess or
                // onFailure.
                continuation.continueTask();
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
            }

            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
            }

            @Override
            public void onFailure(Exception exception) {
                // Every failure, network errors included, is reported as a wrong email or
                // password.
                getParent().stopProgress();
                getParent().showModal("Email ou senha inválidos.");
            }
        });
    }

    private void loadListener(String email) {
        // On error readListener stops progress and shows the server error, so the user is neither
        // saved nor sent back.
        readListener(email, listener -> {
            CadastroFragment.saveUserLocal(context, listener);
            getParent().backToFirstFragment();
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
