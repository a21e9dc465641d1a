/*
 * Shows a user form that either signs up a new account or edits an existing one, chosen by the
 * fragment arguments. The form is held in two parallel arrays of input fields and their layouts,
 * indexed by the int_* constants, so every step addresses a field by the same index. On save the
 * fields are validated; a new user is first signed up in a Cognito user pool and then sent to the
 * API gateway with a PUT, while an edit goes straight to a POST. After either call succeeds, the
 * user is copied into the session and the app moves to the confirmation or profile screen.
 * setFragmentView sets the edit flag before building the views, because view setup and validation
 * both read it.
 */
package br.com.cyroto.bomsucesso.fragments.login;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyroto.bomsucesso.R;
import br.com.cyroto.bomsucesso.fragments.BaseFragment;
import br.com.cyroto.bomsucesso.helpers.ColorsUtils;
import br.com.cyroto.bomsucesso.helpers.Sessao;
import br.com.cyroto.bomsucesso.helpers.Utils;
import br.com.cyroto.bomsucesso.models.CognitoSettings;
import br.com.cyroto.bomsucesso.models.Empty;
import br.com.cyroto.bomsucesso.models.listener.Address;
import br.com.cyroto.bomsucesso.models.listener.Listener;
import br.com.cyroto.bomsucesso.service.ApiGateway;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.redmadrobot.inputmask.MaskedTextChangedListener;
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CadastroFragment extends BaseFragment {

    /**
     * Class name used as the log tag by the Cognito and API callbacks.
     */
    private static String TAG = CadastroFragment.class.getName();

    /**
     * Stored in onAttach, which the fragment lifecycle runs before onCreate, so toasts, the
     * session, the user pool and the API client can use it.
     */
    private Context context;
    /**
     * Same order as layList: the field at index i is shown inside the layout at index i, and both
     * are filled in initViews.
     */
    private TextInputEditText[] editList;
    private TextInputLayout[] layList;
    private Button salvarBtn;
    private CountryCodePicker codePicker;
    private Spinner generoSpin;
    /**
     * Read by initViews, the save handler and setFragmentView, so it must be set before initViews
     * runs.
     */
    private Boolean isEditar = false;

    /**
     * Positions in both arrays; they must match the order of the arrays in initViews. The two
     * password fields must stay last, because the required-field loop stops two short of the end.
     */
    private Integer int_email = 0;
    private Integer int_nome = 1;
    private Integer int_sobrenome = 2;
    private Integer int_telefone = 3;
    private Integer int_nascimento = 4;
    private Integer int_cep = 5;
    private Integer int_endereco = 6;
    private Integer int_numero = 7;
    private Integer int_cidade = 8;
    private Integer int_estado = 9;
    private Integer int_bairro = 10;
    private Integer int_complemento = 11;
    private Integer int_profissao = 12;
    private Integer int_cpf = 13;
    private Integer int_senha = 14;
    private Integer int_senha_confirma = 15;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParent().showMiniPlayer(true);
    }

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_cadastro, container, false);

        // Left as an empty Listener unless the arguments ask for editing and carry an object; in
        // create mode it is never used.
        Listener CADASTRO_USUARIO = new Listener();

        // Em modo de edição, recebe o Listener a ser editado pelos argumentos
        Bundle bundle = getArguments();
        // Edit mode needs both the flag and a non-null serialized Listener; the flag alone leaves
        // the form in create mode.
        if (bundle != null && bundle.getBoolean("editar_cadastro") &&
                bundle.getSerializable("OBJETO_LISTENER") != null) {
            CADASTRO_USUARIO = (Listener) bundle.getSerializable("OBJETO_LISTENER");
            isEditar = true;
        }

        // initViews must run first: it fills the arrays that the next three calls index, and it
        // reads isEditar to lock the email and hide the password fields.
        initViews(v);
        changeColors();
        setMasks();
        performActions();
        getParent().setTitulo(getString(R.string.cadastro));
        if (isEditar) {
            // With no COGNITO_USER entry in the session, edit mode goes back to the first
            // fragment, and the fields are not filled.
            if (Sessao.sessao(context).getMap("COGNITO_USER") == null) {
                getParent().backToFirstFragment();
            } else {
                setData(CADASTRO_USUARIO);
                getParent().setTitulo("Editar cadastro");
            }
        }

        return v;
    }

    private void performActions() {
        salvarBtn.setOnClickListener(view -> {
            if (!Utils.internetIsConnected(context)) return;
            // Elements start as null, and the complement slot (and both password slots in edit
            // mode) stay null. Arrays.asList(...).contains(true) compares with equals, so null
            // counts as no error.
            Boolean[] erros = new Boolean[editList.length];

            // Os dois últimos campos (senhas) são validados à parte
            for (int i = 0; i < editList.length - 2; i++) {
                TextInputEditText atual = editList[i];
                // The complement is the only optional field; it gets no error and its slot is
                // never set.
                if (i != int_complemento) {
                    if (Utils.isEmpty(atual)) {
                        layList[i].setError("Campo obrigatório");
                        erros[i] = true;
                        // One toast per empty field, so three empty fields queue three identical
                        // toasts.
                        Toast.makeText(context, "Campo obrigatório não preenchido, verifique seus dados.", Toast.LENGTH_LONG).show();
                    } else {
                        layList[i].setError(null);
                        erros[i] = false;
                    }
                }
            }
            // Passwords are checked only when creating, since edit mode hides those fields.
            if (!isEditar) {
                // Length is counted in characters: "12345" has 5, is rejected, and sets the
                // password flag.
                if (editList[int_senha].getText().toString().length() < 6) {
                    layList[int_senha].setError("A senha deve ter no mínimo 6 dígitos");
                    Toast.makeText(context, "Campo obrigatório não preenchido, verifique seus dados.", Toast.LENGTH_LONG).show();
                    erros[int_senha] = true;
                }
                if (editList[int_senha_confirma].getText().toString().length() < 6) {
                    layList[int_senha_confirma].setError("A senha deve ter no mínimo 6 dígitos");
                    Toast.makeText(context, "Campo obrigatório não preenchido, verifique seus dados.", Toast.LENGTH_LONG).show();
                    erros[int_senha_confirma] = true;
                }
                // On a mismatch only the confirmation keeps an error, and the password's error and
                // flag are cleared. On a match the confirmation flag is reset even after a
                // short-length error. For example, with "123" in both fields the confirmation ends
                // up clear, but the password flag from the length check still blocks the save.
                if (!editList[int_senha_confirma].getText().toString().equals(editList[int_senha].getText().toString())) {
                    layList[int_senha_confirma].setError("A confirmação da senha não corresponde");
                    Toast.makeText(context, "Campo obrigatório não preenchido, verifique seus dados.", Toast.LENGTH_LONG).show();
                    erros[int_senha_confirma] = true;
                    layList[int_senha].setError(null);
                    erros[int_senha] = false;
                } else {
                    layList[int_senha_confirma].setError(null);
                    erros[int_senha_confirma] = false;
                }
            }
            // Create mode signs up in Cognito; edit mode passes the email text, which
            // editaListener uses as the Listener id.
            if (!Arrays.asList(erros).contains(true)) {
                if (!isEditar) fazCadastroCognito();
                else editaListener(editList[int_email].getText().toString());
            }
        });
    }

    private void initViews(View v) {
        // The order here defines the int_* indices; adding or moving a field means updating the
        // constants and both arrays together.
        layList = new TextInputLayout[]{
                v.findViewById(R.id.lay_email),
                v.findViewById(R.id.lay_nome),
                v.findViewById(R.id.lay_sobrenome),
                v.findViewById(R.id.lay_telefone),
                v.findViewById(R.id.lay_nascimento),
                v.findViewById(R.id.lay_cep),
                v.findViewById(R.id.lay_endereco),
                v.findViewById(R.id.lay_numero),
                v.findViewById(R.id.lay_cidade),
                v.findViewById(R.id.lay_estado),
                v.findViewById(R.id.lay_bairro),
                v.findViewById(R.id.lay_complemento),
                v.findViewById(R.id.lay_profissao),
                v.findViewById(R.id.lay_cpf),
                v.findViewById(R.id.lay_senha),
                v.findViewById(R.id.lay_senha_confirma)
        };

        editList = new TextInputEditText[]{
                v.findViewById(R.id.edt_email),
                v.findViewById(R.id.edt_nome),
                v.findViewById(R.id.edt_sobrenome),
                v.findViewById(R.id.edt_telefone),
                v.findViewById(R.id.edt_nascimento),
                v.findViewById(R.id.edt_cep),
                v.findViewById(R.id.edt_endereco),
                v.findViewById(R.id.edt_numero),
                v.findViewById(R.id.edt_cidade),
                v.findViewById(R.id.edt_estado),
                v.findViewById(R.id.edt_bairro),
                v.findViewById(R.id.edt_complemento),
                v.findViewById(R.id.edt_profissao),
                v.findViewById(R.id.edt_cpf),
                v.findViewById(R.id.edt_senha),
                v.findViewById(R.id.edt_senha_confirma)
        };
        salvarBtn = v.findViewById(R.id.btn_salvar);
        codePicker = v.findViewById(R.id.cod_pais);
        generoSpin = v.findViewById(R.id.genero_spinner);

        // In edit mode the email is locked because it is sent as the record id, and the password
        // layouts are hidden, matching the skipped password checks.
        if (isEditar) {
            editList[int_email].setEnabled(false);
            layList[int_senha].setVisibility(View.GONE);
            layList[int_senha_confirma].setVisibility(View.GONE);
        }
    }

    private void changeColors() {
        // The upper bound is the last slot, int_senha_confirma, in both arrays.
        for (int i = 0; i <= int_senha_confirma; i++) {
            ColorsUtils.changeTextInputColor(layList[i], editList[i]);
        }
        // Each time the selection changes, the spinner's displayed item view, child 0, is
        // recolored; this assumes that view is a TextView.
        generoSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> ad, View view, int i, long l) {
                ColorsUtils.changeTextViewColor((TextView) ad.getChildAt(0));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ColorsUtils.changeButtonColor(salvarBtn);
    }

    private void setMasks() {
        // Extra phone format; with the PREFIX strategy the mask library picks whichever of the
        // primary and affine formats best matches the start of what is typed.
        List<String> affineFormats = new ArrayList<>();

        affineFormats.add("([000]) [000]-[00]-[00]");

        // Each field's hint becomes its mask placeholder. The value callbacks are empty, so the
        // formatted text is later read straight from the fields, mask characters included.
        editList[int_telefone].setHint(MaskedTextChangedListener.Companion.installOn(
                editList[int_telefone],
                "([00]) [0] [0000]-[0000]",
                affineFormats,
                AffinityCalculationStrategy.PREFIX,
                (b, s, s1) -> {
                }
        ).placeholder());
        editList[int_cep].setHint(MaskedTextChangedListener.Companion.installOn(
                editList[int_cep],
                "[00000]-[000]",
                (b, s, s1) -> {
                }
        ).placeholder());
        editList[int_cpf].setHint(MaskedTextChangedListener.Companion.installOn(
                editList[int_cpf],
                "[000].[000].[000]-[00]",
                (b, s, s1) -> {
                }
        ).placeholder());

        editList[int_nascimento].setHint(MaskedTextChangedListener.Companion.installOn(
                editList[int_nascimento],
                "[00]/[00]/[0000]",
                (b, s, s1) -> {
                }
        ).placeholder());
    }

    private void fazCadastroCognito() {

        // Both sign-up callbacks stop this progress indicator.
        getParent().showProgress();

        // Only digits are kept: country code 55 and "(11) 9 1234-5678" give "+5511912345678".
        // handleDataToSend keeps the mask, giving "+55(11) 9 1234-5678".
        String telefone = "+" + codePicker.getSelectedCountryCode() +
                editList[int_telefone].getText().toString().trim().replaceAll("\\D+", "");

        CognitoUserAttributes userAttributes = new CognitoUserAttributes();
        // The email attribute keeps the typed case, while the username passed below is lowercased.
        userAttributes.addAttribute("email", String.valueOf(editList[int_email].getText()));
        userAttributes.addAttribute("phone_number", telefone);

        CognitoUserPool userPool = new CognitoSettings(context).getUserPool();

        userPool.signUpInBackground(String.valueOf(editList[int_email].getText()).toLowerCase(), String.valueOf(editList[int_senha].getText()),
                userAttributes, null, new SignUpHandler() {
                    @Override
                    public void onSuccess(CognitoUser cognitoUser, SignUpResult signUpResult) {

                        getParent().stopProgress();

                        // The id of the returned Cognito user becomes the Listener id sent in the
                        // PUT.
                        fazCadastroListener(cognitoUser.getUserId());
                    }


                    @Override
                    public void onFailure(Exception exception) {
                        getParent().stopProgress();

                        // Only an exact match on the formatted text, trailing space included,
                        // shows the already-registered message; any other failure text gets the
                        // generic message.
                        if (Utils.formatException(exception).equals("User already exists ")) {
                            getParent().showModal("Erro ao realizar cadastro, usuário já cadastrado.");
                        } else {
                            getParent().showModal("Erro ao realizar cadastro, verifique os campos e tente novamente.");
                        }
                        Log.d(TAG, "onFailure: " + exception.toString());
                    }
                });
    }


    private void fazCadastroListener(String cognitoID) {
        // Built on the main thread before subscribing, so the background callable reads no views.
        Listener ob = handleDataToSend(cognitoID);

        // The PUT runs on the io scheduler and the callbacks run on the main thread. Adding the
        // subscription to disposables ties it to the fragment. If the callable returns null,
        // RxJava signals onError.
        disposables.add(Observable.fromCallable(() -> new ApiGateway(context).getClient().listenersPut(ob))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Empty>() {
                    @Override
                    public void onError(Throwable e) {
                        getParent().stopProgress();

                        Log.e(TAG, "onErrorDoInBackground:", e);
                        Toast.makeText(context, getString(R.string.erro_servidor), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        getParent().stopProgress();
                        Log.d(TAG, "onCompleteDoInBackground: ");
                        // The session is updated before the modal opens; ConfirmaFragment is shown
                        // only when the modal's action runs.
                        saveUserLocal(context, ob);
                        getParent().showModal("Cadastro realizado com sucesso",
                                () -> getParent().managerFragment(new ConfirmaFragment(), "CONFIRMA_FRAGMENT"));
                    }

                    @Override
                    public void onNext(Empty o) {
                    }
                }));
    }

    /**
     * The parameter gets the email text from the save handler, not a Cognito id.
     */
    private void editaListener(String cognitoID) {
        Listener ob = handleDataToSend(cognitoID);

        // Edits use listenersPost, while creation uses listenersPut.
        disposables.add(Observable.fromCallable(() -> new ApiGateway(context).getClient().listenersPost(ob))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Empty>() {
                    @Override
                    public void onError(Throwable e) {
                        getParent().stopProgress();

                        Log.e(TAG, "onErrorDoInBackground:", e);
                        Toast.makeText(context, getString(R.string.erro_servidor), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        getParent().stopProgress();
                        Log.d(TAG, "onCompleteDoInBackground: ");
                        // The session is refreshed with the edited data before moving to the
                        // profile screen.
                        saveUserLocal(context, ob);
                        getParent().showModal("Cadastro editado com sucesso",
                                () -> getParent().managerFragment(new PerfilFragment(), "FRAGMENT_PERFIL"));
                    }

                    @Override
                    public void onNext(Empty o) {
                    }
                }));
    }

    /**
     * Replaces the whole COGNITO_USER map, so earlier keys are dropped except userUrlFoto, which
     * is copied over when present. userId is set to the email, not the Listener id.
     */
    static void saveUserLocal(Context context, Listener ob) {
        Map<String, String> cognitoUser = new HashMap<>();
        cognitoUser.put("userId", ob.getEmail());
        cognitoUser.put("email", ob.getEmail());
        // String concatenation turns a missing part into the text "null", for example "Ana null".
        cognitoUser.put("name", ob.getName() + " " + ob.getFamilyName());
        cognitoUser.put("phone", ob.getPhoneNumber());
        cognitoUser.put("federate", "cognito");

        if (Sessao.sessao(context).getMap("COGNITO_USER") != null) {
            if (Sessao.sessao(context).getMap("COGNITO_USER").get("userUrlFoto") != null) {
                cognitoUser.put("userUrlFoto", String.valueOf(Sessao.sessao(context).getMap("COGNITO_USER").get("userUrlFoto")));
            }
        }
        Sessao.sessao(context).setMap("COGNITO_USER", cognitoUser);
    }


    /**
     * Builds a new Listener from the current field text on every call; the email is lowercased to
     * match the Cognito username.
     */
    private Listener handleDataToSend(String cognitoID) {

        Listener CADASTRO_USUARIO = new Listener();
        CADASTRO_USUARIO.setId(cognitoID);
        CADASTRO_USUARIO.setEmail(String.valueOf(editList[int_email].getText()).toLowerCase());
        CADASTRO_USUARIO.setName(String.valueOf(editList[int_nome].getText()));
        CADASTRO_USUARIO.setFamilyName(String.valueOf(editList[int_sobrenome].getText()));
        // Uses the masked phone text, unlike the digits-only number sent to Cognito.
        CADASTRO_USUARIO.setPhoneNumber("+" + codePicker.getSelectedCountryCode() + editList[int_telefone].getText());
        CADASTRO_USUARIO.setBirthdate(String.valueOf(editList[int_nascimento].getText()));
        CADASTRO_USUARIO.setGender(generoSpin.getSelectedItem().toString());
        CADASTRO_USUARIO.setOccupation(String.valueOf(editList[int_profissao].getText()));
        CADASTRO_USUARIO.setCpf(String.valueOf(editList[int_cpf].getText()));
        CADASTRO_USUARIO.setFederate("cognito");
        Address endereco = new Address();
        endereco.setCep(String.valueOf(editList[int_cep].getText()));
        endereco.setAddress(String.valueOf(editList[int_endereco].getText()));
        endereco.setNumber(String.valueOf(editList[int_numero].getText()));
        endereco.setCity(String.valueOf(editList[int_cidade].getText()));
        endereco.setState(String.valueOf(editList[int_estado].getText()));
        endereco.setDistrict(String.valueOf(editList[int_bairro].getText()));
        // The optional complement can be an empty string here.
        endereco.setComplement(String.valueOf(editList[int_complemento].getText()));
        CADASTRO_USUARIO.setAddress(endereco);
        return CADASTRO_USUARIO;
    }

    // Preenche os campos com os dados do cadastro em edição
    private void setData(Listener ob) {

        editList[int_email].setText(ob.getEmail());
        editList[int_nome].setText(ob.getName());
        editList[int_sobrenome].setText(ob.getFamilyName());
        // Drops the first three characters, expecting a "+" and a two-digit country code: "+55(11)
        // 9 1234-5678" becomes "(11) 9 1234-5678".
        editList[int_telefone].setText(ob.getPhoneNumber().substring(3));
        editList[int_nascimento].setText(ob.getBirthdate());
        editList[int_cep].setText(ob.getAddress().getCep());
        editList[int_endereco].setText(ob.getAddress().getAddress());
        editList[int_numero].setText(ob.getAddress().getNumber());
        editList[int_cidade].setText(ob.getAddress().getCity());
        editList[int_estado].setText(ob.getAddress().getState());
        editList[int_bairro].setText(ob.getAddress().getDistrict());
        editList[int_complemento].setText(ob.getAddress().getComplement());
        editList[int_profissao].setText(ob.getOccupation());
        editList[int_cpf].setText(ob.getCpf());
        // Selects the first adapter item equal to the stored gender; a null or unmatched gender
        // leaves the spinner's current selection.
        for (int i = 0; i < generoSpin.getAdapter().getCount(); i++) {
            if (ob.getGender() != null && ob.getGender().equals(generoSpin.getAdapter().getItem(i))) {
                generoSpin.setSelection(i);
                break;
            }
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Fills all sixteen fields with fixed sample values that pass the save checks: each required
     * field is non-empty and both passwords are the same six characters.
     */
    private void mockData() {
        editList[int_email].setText("usuario@mail.example");
        editList[int_nome].setText("eu");
        editList[int_sobrenome].setText("sobrenome");
        editList[int_telefone].setText("(11)1111111");
        editList[int_nascimento].setText("01/01/01");
        editList[int_cep].setText("43434-000");
        editList[int_endereco].setText("rua");
        editList[int_numero].setText("11");
        editList[int_cidade].setText("Santos");
        editList[int_estado].setText("SP");
        editList[int_bairro].setText("Jardim");
        editList[int_complemento].setText("Esquina");
        editList[int_profissao].setText("Estudante");
        editList[int_cpf].setText("000.000.000-00");
        editList[int_senha].setText("123456");
        editList[int_senha_confirma].setText("123456");
    }
}
