/*
 * Robolectric tests of MainActivity's sign-up, code confirmation, login and profile-edit flows
 * against the harness's stub server. Each test drives the UI by clicking views and menu items and
 * idles the main looper so posted work runs. It then checks both what the screen shows and what
 * the stub stored in its users and listeners maps. fill writes VALUES into FIELDS by index, so the
 * two arrays must keep the same length and order.
 */
package br.com.cyroto.bomsucesso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import br.com.cyroto.bomsucesso.activities.MainActivity;
import br.com.cyroto.bomsucesso.helpers.Sessao;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHarness {

    /**
     * The order matters: index 2 is the surname, and indexes 14 and 15 are the password and its
     * confirmation, which the validation test changes by index.
     */
    private static final int[] FIELDS = {R.id.edt_email, R.id.edt_nome, R.id.edt_sobrenome, R.id.edt_telefone,
            R.id.edt_nascimento, R.id.edt_cep, R.id.edt_endereco, R.id.edt_numero, R.id.edt_cidade, R.id.edt_estado,
            R.id.edt_bairro, R.id.edt_complemento, R.id.edt_profissao, R.id.edt_cpf, R.id.edt_senha, R.id.edt_senha_confirma};
    /**
     * The email is typed in mixed case, but the stub keys and stored JSON use its lower-cased
     * form. Index 11, the complement, is empty because that field is optional.
     */
    private static final String[] VALUES = {"Ana@Mail.example", "Ana", "Lima", "11987654321", "01022000", "11010000",
            "Rua A", "10", "Santos", "SP", "Centro", "", "Estudante", "12345678901", "segredo", "segredo"};
    /**
     * A listener as the API stores it, with the masks applied; it seeds the stub for the login and
     * profile tests.
     */
    private static final String LISTENER = "{\"id\":\"ana@mail.example\",\"email\":\"ana@mail.example\",\"name\":\"Ana\",\"familyName\":\"Lima\",\"phoneNumber\":\"+55(11) 9 8765-4321\","
            + "\"gender\":\"Feminino\",\"address\":{\"city\":\"Santos\",\"cep\":\"11010-000\",\"address\":\"Rua A\",\"number\":\"10\",\"state\":\"SP\",\"district\":\"Centro\"},"
            + "\"birthdate\":\"01/02/2000\",\"occupation\":\"Estudante\",\"cpf\":\"123.456.789-01\"}";

    @Test
    public void signUpThenConfirmTheCode() throws Exception {
        MainActivity main = openSignUp();
        fill(main, VALUES);
        // The form masks while typing: 11987654321 shows as (11) 9 8765-4321, and 12345678901 as
        // 123.456.789-01.
        assertEquals("(11) 9 8765-4321", text(main, R.id.edt_telefone));
        assertEquals("123.456.789-01", text(main, R.id.edt_cpf));
        main.findViewById(R.id.btn_salvar).performClick();
        waitForModal("Cadastro realizado com sucesso");
        // The user pool gets +55 plus the bare digits, while the listener record keeps the masked
        // form with +55 in front.
        assertEquals("+5511987654321", stub.users.get("ana@mail.example").phone);
        assertTrue(stub.listeners.get("ana@mail.example").contains("\"phoneNumber\":\"+55(11) 9 8765-4321\""));
        // The session's name joins the name and family name, "Ana" and "Lima".
        assertEquals("Ana Lima", Sessao.sessao(main).getMap("COGNITO_USER").get("name"));

        // Closing the success dialog leads to the confirmation screen; the code is read from the
        // stub's record for the user.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        ((EditText) main.findViewById(R.id.edt_codigo)).setText(stub.users.get("ana@mail.example").code);
        main.findViewById(R.id.btn_confirmar).performClick();
        waitForModal("Cadastro confirmado com sucesso");
        assertTrue(stub.users.get("ana@mail.example").confirmed);
    }

    /**
     * The IO scheduler is swapped for a TestScheduler, so the sign-up call is queued but not run.
     * After the screen is left, triggering the queued work must store nothing, which shows that
     * leaving dropped the pending call.
     */
    @Test
    public void leavingTheSignUpDropsItsCall() throws Exception {
        MainActivity main = openSignUp();
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        fill(main, VALUES);
        main.findViewById(R.id.btn_salvar).performClick();
        // Waits until the latest dialog, the loading one, has closed, which happens right after it
        // starts the sign-up.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        io.triggerActions();
        assertTrue(stub.listeners.isEmpty());
    }

    @Test
    public void signUpWithAnEmailInUseIsRefused() throws Exception {
        // A stub user under the same email makes the sign-up fail with the already-registered
        // message.
        stub.users.put("ana@mail.example", new StubServer.User());
        MainActivity main = openSignUp();
        fill(main, VALUES);
        main.findViewById(R.id.btn_salvar).performClick();
        waitForModal("Erro ao realizar cadastro, usuário já cadastrado.");
    }

    @Test
    public void formChecksItsFieldsBeforeSending() throws Exception {
        MainActivity main = openSignUp();
        // The array is copied so the shared VALUES stays intact for the other tests.
        String[] values = VALUES.clone();
        values[2] = "";
        // Five characters, one short of the six the form requires.
        values[14] = "12345";
        values[15] = "12345";
        fill(main, values);
        main.findViewById(R.id.btn_salvar).performClick();
        assertEquals("Campo obrigatório", error(main, R.id.lay_sobrenome));
        // The complement is empty as well, but it is optional, so it shows no error.
        assertNull(error(main, R.id.lay_complemento));
        assertEquals("A senha deve ter no mínimo 6 dígitos", error(main, R.id.lay_senha));

        values[2] = "Lima";
        // Six characters long, but different from the password at index 14.
        values[15] = "outra1";
        fill(main, values);
        main.findViewById(R.id.btn_salvar).performClick();
        assertEquals("A confirmação da senha não corresponde", error(main, R.id.lay_senha_confirma));
        // Runs a second of looper time so a late request would have landed before the stub is
        // checked for a new user.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(stub.users.isEmpty());
    }

    @Test
    public void loginStoresTheUserAndThePlayerGreetsIt() throws Exception {
        // A confirmed user with a password is seeded before the app starts. The wrong password
        // comes first and must leave no COGNITO_USER in the session.
        StubServer.User user = new StubServer.User();
        user.password = "segredo";
        user.confirmed = true;
        stub.users.put("ana@mail.example", user);
        stub.listeners.put("ana@mail.example", LISTENER);
        MainActivity main = startApp();
        login(main, "errada");
        waitForModal("Email ou senha inválidos.");
        assertNull(Sessao.sessao(main).getMap("COGNITO_USER"));

        login(main, "segredo");
        // After login the player fragment opens, and the action bar greets the user by first name
        // only.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_PLAYER") != null);
        assertEquals("Ana Lima", Sessao.sessao(main).getMap("COGNITO_USER").get("name"));
        assertEquals("Olá, Ana", main.getSupportActionBar().getTitle());
    }

    @Test
    public void profileEditsTheListener() throws Exception {
        MainActivity main = startApp();
        stub.listeners.put("ana@mail.example", LISTENER);
        // Fakes a logged-in session directly instead of going through login.
        Sessao.sessao(main).setMap("COGNITO_USER", Map.of("name", "Ana Lima", "email", "ana@mail.example"));
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.side_profile, 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_editar).performClick();
        waitFor(() -> main.findViewById(R.id.edt_cidade) != null);
        assertEquals("Santos", text(main, R.id.edt_cidade));
        assertEquals("(11) 9 8765-4321", text(main, R.id.edt_telefone));
        // In edit mode the email cannot change and the password fields are hidden.
        assertFalse(main.findViewById(R.id.edt_email).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.lay_senha).getVisibility());

        ((EditText) main.findViewById(R.id.edt_cidade)).setText("Recife");
        main.findViewById(R.id.btn_salvar).performClick();
        waitForModal("Cadastro editado com sucesso");
        assertTrue(stub.listeners.get("ana@mail.example").contains("\"city\":\"Recife\""));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Confirming the dialog returns the app to the profile fragment.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_PERFIL"));
    }

    /**
     * With no user logged in, the menu's profile entry shows the screen holding the login and
     * sign-up buttons; this helper then presses sign-up.
     */
    private MainActivity openSignUp() throws Exception {
        MainActivity main = startApp();
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.side_profile, 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_cadastrar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Uses the same profile entry as sign-up and fills in the email and password before pressing
     * login.
     */
    private static void login(MainActivity main, String password) {
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.side_profile, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.edt_email)).setText("ana@mail.example");
        ((EditText) main.findViewById(R.id.edt_senha)).setText(password);
        main.findViewById(R.id.btn_entrar).performClick();
    }

    private static void fill(MainActivity main, String[] values) {
        for (int i = 0; i < FIELDS.length; i++) ((EditText) main.findViewById(FIELDS[i])).setText(values[i]);
    }

    /**
     * Returns null when the layout shows no error.
     */
    private static String error(MainActivity main, int layout) {
        CharSequence error = ((TextInputLayout) main.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Matches only a showing dialog whose message view has exactly this text, so a loading dialog
     * or an earlier message does not satisfy it.
     */
    private static void waitForModal(String message) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && dialogText(android.R.id.message).equals(message));
    }
}
