/*
 * Checks the login screen opened from the launcher. An incomplete form is refused on the screen
 * with a toast. A wrong password shows the server's message and leaves no uid in the NexusData
 * preferences. A good login through entrar stores the user's id and name and greets the user on
 * the dashboard.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void launcherAbreLoginECampoVazioNaoEnvia() {
        LoginActivity login = abrirPeloLauncher();
        assertNotNull(login.findViewById(R.id.etEmail));
        assertNotNull(login.findViewById(R.id.etSenha));
        assertNotNull(login.findViewById(R.id.btnLogin));

        // Only the e-mail is typed, so the empty password must stop the send.
        digitar(login, R.id.etEmail, "ana@nexus.com");
        clicar(login, R.id.btnLogin);
        assertEquals("Preencha e-mail e senha", toast());

        // A request would have been refused by the server, and its message would replace the toast.
        aguardarRespostas();
        assertEquals("Preencha e-mail e senha", toast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void senhaErradaMostraMensagemDoServidor() {
        LoginActivity login = abrirPeloLauncher();
        digitar(login, R.id.etEmail, "ana@nexus.com");
        digitar(login, R.id.etSenha, "errada");
        clicar(login, R.id.btnLogin);

        // The refusal comes back from a request, so the test waits for the toast before reading
        // it.
        esperar(() -> toast() != null);
        assertEquals("E-mail ou senha inválidos.", toast());
        assertFalse(login.isFinishing());
        // getInt returns 0 when the key is absent, so 0 means no uid was stored.
        assertEquals(0, login.getSharedPreferences("NexusData", Context.MODE_PRIVATE).getInt("uid", 0));
    }

    @Test
    public void loginGuardaUsuarioEAbreDashboard() {
        DashboardActivity dashboard = entrar();

        SharedPreferences sp = dashboard.getSharedPreferences("NexusData", Context.MODE_PRIVATE);
        assertEquals(1, sp.getInt("uid", 0));
        assertEquals("Ana", sp.getString("nome", null));
        assertEquals("Olá, Ana", texto(dashboard, R.id.txtOla));
    }
}
