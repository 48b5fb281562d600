package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.model.ContaRequest;
import com.example.nexusfinancas.model.ExtratoRequest;
import com.example.nexusfinancas.model.Lancamento;
import com.example.nexusfinancas.model.LancamentoRequest;
import com.example.nexusfinancas.model.RetrofitClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import nexusapi.NexusApiStub;

/**
 * Runs the app under Robolectric against the API stand-in of stubs/, started on a free port of
 * this machine and named to RetrofitClient through "nexus.api.url". Each test gets a fresh one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static int porta;
    private NexusApiStub servidor;
    private HttpServer semListas;
    protected final NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    protected final LocalDate hoje = LocalDate.now();

    @Before
    public void iniciarServidor() throws IOException {
        servidor = NexusApiStub.start(porta);
        if (porta == 0) {
            porta = servidor.port();
            System.setProperty("nexus.api.url", "http://localhost:" + porta + "/");
        }
    }

    @After
    public void pararServidor() {
        servidor.stop();
        if (semListas != null) semListas.stop(0);
    }

    /** Puts in the stand-in's place, on its port, a server that answers every call with a bare success. */
    protected void servidorSemListas() throws IOException {
        servidor.stop();
        semListas = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
        semListas.createContext("/", ex -> {
            byte[] corpo = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, corpo.length);
            ex.getResponseBody().write(corpo);
            ex.close();
        });
        semListas.start();
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected void esperar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            if (System.currentTimeMillis() > limite) fail("condição não atingida");
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets any reply that was (wrongly) requested arrive before the test looks again. */
    protected void aguardarRespostas() {
        long limite = System.currentTimeMillis() + 500;
        esperar(() -> System.currentTimeMillis() > limite);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> abrirControlador(Intent intent) {
        try {
            Class<T> classe = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(classe, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T abrir(Intent intent) {
        return this.<T>abrirControlador(intent).get();
    }

    /** The intent of the screen that the activity started, after checking which one it is. */
    protected Intent telaAberta(Activity origem, Class<? extends Activity> esperada) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertNotNull("nenhuma tela aberta", intent);
        assertEquals(esperada.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen that the activity started, after checking which one it is. */
    protected <T extends Activity> T proximaTela(Activity origem, Class<T> esperada) {
        return abrir(telaAberta(origem, esperada));
    }

    protected LoginActivity abrirPeloLauncher() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.nexusfinancas");
        assertNotNull(launcher);
        return abrir(launcher);
    }

    /** Logs in as the seeded user from the launcher, as a person would, and opens the dashboard. */
    protected DashboardActivity entrar() {
        LoginActivity login = abrirPeloLauncher();
        digitar(login, R.id.etEmail, "ana@nexus.com");
        digitar(login, R.id.etSenha, "123456");
        clicar(login, R.id.btnLogin);
        esperar(login::isFinishing);
        return proximaTela(login, DashboardActivity.class);
    }

    protected void digitar(Activity a, int id, String texto) {
        EditText campo = a.findViewById(id);
        campo.setText("");
        campo.append(texto);
    }

    protected void clicar(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays out the list and gives back row {@code posicao}. */
    protected View linha(RecyclerView lista, int posicao) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 20000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    protected String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    // --- Data the app's own API client sends, for a test's starting point ---

    protected void novaConta(String nome, double saldoInicial) throws IOException {
        ContaRequest req = new ContaRequest();
        req.uid = 1;
        req.nome = nome;
        req.saldo_inicial = saldoInicial;
        RetrofitClient.getApi().salvarConta(req).execute();
    }

    protected void novoLancamento(String tipo, String descricao, double valor, LocalDate data, int realizado,
                                  Integer contaId, Integer cartaoId, int parcelas) throws IOException {
        LancamentoRequest req = new LancamentoRequest();
        req.uid = 1;
        req.tipo = tipo;
        req.descricao = descricao;
        req.valor = valor;
        req.data_vencimento = data.toString();
        req.realizado = realizado;
        req.conta_id = contaId;
        req.cartao_id = cartaoId;
        req.cat_id = "renda".equals(tipo) ? 4 : 1;
        req.parcelas = parcelas;
        RetrofitClient.getApi().salvarLancamento(req).execute();
    }

    /** Every entry of the user, oldest first, as the server holds it. */
    protected List<Lancamento> todosOsLancamentos() throws IOException {
        ExtratoRequest req = new ExtratoRequest();
        req.uid = 1;
        req.data_inicio = "2000-01-01";
        req.data_fim = "2100-12-31";
        return RetrofitClient.getApi().getExtrato(req).execute().body().lancamentos;
    }
}
