/*
 * Screen for confirming a new account. It takes the code the user types, reads the email from the
 * stored COGNITO_USER and asks the Cognito user pool to confirm the sign-up in the background.
 * Success shows a modal whose OK returns to the first screen; any failure shows an invalid-code
 * message.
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
import br.com.cyroto.bomsucesso.helpers.Sessao;
import br.com.cyroto.bomsucesso.models.CognitoSettings;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;

/**
 * Confirms the new account of the session's COGNITO_USER with the code Cognito sent.
 */
public class ConfirmaFragment extends BaseFragment {

    /**
     * Kept from onAttach, because Sessao and CognitoSettings need a Context.
     */
    private Context context;

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_confirma, container, false);
        getParent().setTitulo("Confirmar cadastro");
        EditText edtCodigo = v.findViewById(R.id.edt_codigo);
        v.findViewById(R.id.btn_confirmar).setOnClickListener(view -> {
            // Both handler callbacks below stop this progress.
            getParent().showProgress();
            // getMap returns null when no COGNITO_USER is stored, which throws here; a map without
            // email gives the text "null".
            String email = String.valueOf(Sessao.sessao(context).getMap("COGNITO_USER").get("email"));
            // The code is trimmed. Passing false means Cognito does not force the alias when
            // another user already has it, and fails instead.
            new CognitoSettings(context).getUserPool().getUser(email).confirmSignUpInBackground(
                    edtCodigo.getText().toString().trim(), false, new GenericHandler() {
                        @Override
                        public void onSuccess() {
                            getParent().stopProgress();
                            // The return to the first screen waits for the modal's OK.
                            getParent().showModal("Cadastro confirmado com sucesso", () -> getParent().backToFirstFragment());
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            getParent().stopProgress();
                            // Every failure shows the same message, whatever its cause.
                            getParent().showModal("Código inválido, tente novamente.");
                        }
                    });
        });
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
