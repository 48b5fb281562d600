/*
 * Checks the accounts screen after logging in. It covers the per-account balance, amounts to pay
 * and receive, and month projection computed from entries created through the API, and also
 * creating an account and transferring between two. The screen is kept through an
 * ActivityController, so pausing and resuming it makes it load again after a child screen
 * finishes. lista keeps pointing at the same RecyclerView across that reload.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.model.Lancamento;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ContasTest extends AppTestBase {

    private ActivityController<ContasActivity> controlador;
    private RecyclerView lista;

    private ContasActivity abrirContas(int quantas) {
        DashboardActivity dashboard = entrar();
        clicar(dashboard, R.id.btnNavContas);
        // The controller is kept, not just the activity, so the tests can pause and resume the
        // screen later.
        controlador = abrirControlador(telaAberta(dashboard, ContasActivity.class));
        lista = controlador.get().findViewById(R.id.recyclerContas);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == quantas);
        return controlador.get();
    }

    private NovaContaTransferenciaActivity abrirNovaConta(ContasActivity contas) {
        clicar(contas, R.id.fabNovaConta);
        return proximaTela(contas, NovaContaTransferenciaActivity.class);
    }

    /**
     * Each figure is compared as pt-BR currency text against the row at that adapter position.
     */
    private void conferirConta(int posicao, String nome, double saldo, double aPagar, double aReceber, double projecao) {
        View linha = linha(lista, posicao);
        assertEquals(nome, texto(linha, R.id.txtNomeConta));
        assertEquals(nf.format(saldo), texto(linha, R.id.txtSaldoAtual));
        assertEquals(nf.format(aPagar), texto(linha, R.id.txtAPagar));
        assertEquals(nf.format(aReceber), texto(linha, R.id.txtAReceber));
        assertEquals(nf.format(projecao), texto(linha, R.id.txtProjecao));
    }

    @Test
    public void saldosAPagarAReceberEProjecaoDoMes() throws Exception {
        novaConta("Banco", 1000);
        novaConta("Poupança", 500);
        novoLancamento("renda", "Salário", 3000, hoje.withDayOfMonth(1), 1, 1, null, 1);
        novoLancamento("despesa", "Aluguel", 200, hoje.withDayOfMonth(10), 0, 1, null, 1);
        novoLancamento("renda", "Reembolso", 100, hoje.withDayOfMonth(11), 0, 1, null, 1);
        // This entry is due next month, so it must stay out of this month's amount to pay and the
        // projection.
        novoLancamento("despesa", "Mês que vem", 999, hoje.plusMonths(1), 0, 1, null, 1);
        novoLancamento("despesa", "Tarifa", 50, hoje.withDayOfMonth(2), 1, 2, null, 1);

        abrirContas(2);

        // Banco has 1000 + 3000 realised = 4000. Its pending items this month are 200 to pay and
        // 100 to receive, so the projection is 4000 - 200 + 100 = 3900. Poupança has 500 - 50
        // realised = 450 and nothing pending.
        conferirConta(0, "Banco", 4000, 200, 100, 3900);
        conferirConta(1, "Poupança", 450, 0, 0, 450);
    }

    @Test
    public void novaContaComValidacao() {
        ContasActivity contas = abrirContas(0);
        NovaContaTransferenciaActivity nova = abrirNovaConta(contas);
        // New-account mode is the starting state, so the transfer form begins hidden.
        assertEquals(View.GONE, nova.findViewById(R.id.formTransferencia).getVisibility());

        digitar(nova, R.id.etSaldoInicial, "25050");
        // MoneyTextWatcher reads the typed digits as cents: 25050 becomes 250.50.
        assertEquals(nf.format(250.50), texto(nova, R.id.etSaldoInicial));
        clicar(nova, R.id.btnSalvarConta);
        // A valid amount without a name is refused, and the screen stays open.
        assertEquals("Preencha o nome e um saldo válido.", toast());
        assertFalse(nova.isFinishing());

        digitar(nova, R.id.etNomeConta, "Carteira");
        clicar(nova, R.id.btnSalvarConta);
        esperar(nova::isFinishing);
        assertEquals("Conta salva!", toast());

        // After pausing and resuming, the test expects the list to load again and show the new
        // account.
        controlador.pause().resume();
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        conferirConta(0, "Carteira", 250.50, 0, 0, 250.50);
    }

    @Test
    public void transferenciaEntreContasComValidacao() throws Exception {
        novaConta("Banco", 1000);
        novaConta("Poupança", 500);
        ContasActivity contas = abrirContas(2);
        NovaContaTransferenciaActivity nova = abrirNovaConta(contas);
        clicar(nova, R.id.rbTransferencia);
        assertEquals(View.VISIBLE, nova.findViewById(R.id.formTransferencia).getVisibility());
        Spinner destino = nova.findViewById(R.id.spDestino);
        // The two accounts reach the destination spinner by a later reply, so the test waits for
        // them.
        esperar(() -> destino.getCount() == 2);

        digitar(nova, R.id.etValorTransferencia, "10000");
        clicar(nova, R.id.btnTransferir);
        // With the destination left on its first entry, the transfer is refused with the same
        // message as an empty amount further below.
        assertEquals("Selecione contas diferentes e valor > 0.", toast());

        destino.setSelection(1);
        digitar(nova, R.id.etValorTransferencia, "");
        clicar(nova, R.id.btnTransferir);
        assertEquals("Selecione contas diferentes e valor > 0.", toast());
        assertFalse(nova.isFinishing());

        digitar(nova, R.id.etValorTransferencia, "10000");
        // Tapping the date field opens a DatePickerDialog; updateDate takes a zero-based month,
        // hence the minus one.
        clicar(nova, R.id.etDataTransferencia);
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        calendario.updateDate(hoje.getYear(), hoje.getMonthValue() - 1, 3);
        calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> texto(nova, R.id.etDataTransferencia).startsWith("03/"));
        clicar(nova, R.id.btnTransferir);
        esperar(nova::isFinishing);
        assertEquals("Transferência efetuada!", toast());

        controlador.pause().resume();
        // The test waits for the reloaded balance, 1000 - 100 = 900, since the reply arrives after
        // resume; Poupança becomes 500 + 100 = 600.
        esperar(() -> texto(linha(lista, 0), R.id.txtSaldoAtual).equals(nf.format(900)));
        conferirConta(0, "Banco", 900, 0, 0, 900);
        conferirConta(1, "Poupança", 600, 0, 0, 600);

        // The server holds the transfer as two entries, oldest first. The first is dated on the
        // chosen day 3, and the second is marked as realised.
        List<Lancamento> movimentos = todosOsLancamentos();
        assertEquals(2, movimentos.size());
        assertEquals(hoje.withDayOfMonth(3).toString(), movimentos.get(0).data);
        assertEquals(1, movimentos.get(1).realizado);
    }
}
