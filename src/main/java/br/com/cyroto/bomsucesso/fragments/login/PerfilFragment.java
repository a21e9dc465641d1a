/*
 * Profile screen that shows the name, email and phone from the stored COGNITO_USER. Tapping edit
 * reads that email's listener from the API and opens CadastroFragment in edit mode with that
 * listener as its argument.
 */
package br.com.cyroto.bomsucesso.fragments.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.cyroto.bomsucesso.R;
import br.com.cyroto.bomsucesso.fragments.BaseFragment;
import br.com.cyroto.bomsucesso.helpers.Sessao;

import java.util.Map;

/**
 * Shows the session's COGNITO_USER; editing opens CadastroFragment on the listener read from the
 * API.
 */
public class PerfilFragment extends BaseFragment {

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is attached before onCreate, so getParent() is not null here.
        getParent().showMiniPlayer(true);
    }

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_perfil, container, false);
        getParent().setTitulo("Perfil");
        // A user must be stored; getMap returns null otherwise and the reads below throw. A
        // missing field shows as the text "null".
        Map user = Sessao.sessao(context).getMap("COGNITO_USER");
        ((TextView) v.findViewById(R.id.txt_nome)).setText(String.valueOf(user.get("name")));
        ((TextView) v.findViewById(R.id.txt_email)).setText(String.valueOf(user.get("email")));
        ((TextView) v.findViewById(R.id.txt_telefone)).setText(String.valueOf(user.get("phone")));
        // The email comes from the map read when the view was created, not from a fresh read.
        v.findViewById(R.id.btn_editar).setOnClickListener(view -> editar(String.valueOf(user.get("email"))));
        return v;
    }

    private void editar(String email) {
        // readListener stops this progress on success and on error.
        getParent().showProgress();
        readListener(email, listener -> {
            Bundle bundle = new Bundle();
            // editar_cadastro and OBJETO_LISTENER are the argument keys CadastroFragment is opened
            // with for editing.
            bundle.putBoolean("editar_cadastro", true);
            bundle.putSerializable("OBJETO_LISTENER", listener);
            CadastroFragment cadastro = new CadastroFragment();
            cadastro.setArguments(bundle);
            getParent().managerFragment(cadastro, "CADASTRO_FRAGMENT");
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
