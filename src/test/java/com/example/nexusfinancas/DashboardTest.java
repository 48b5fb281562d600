/*
 * Checks the dashboard after logging in, through the launcher, as the user made by the server. It
 * covers the month summary and history built from entries created through the API, the navigation
 * buttons that each start a different screen, and logout clearing the stored session.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

public class DashboardTest extends AppTestBase {

    @Test
    public void visaoGeralMostraSaldoDoMesEHistorico() throws Exception {
        novaConta("Banco", 1000);
        novaConta("Carteira", 50);
        novoLancamento("renda", "Salário", 3000, hoje.withDayOfMonth(5), 1, 1, null, 1);
        novoLancamento("despesa", "Aluguel", 1200, hoje.withDayOfMonth(6), 1, 1, null, 1);
        novoLancamento("despesa", "Luz", 150, hoje.withDayOfMonth(7), 0, 2, null, 1);
        // Last month's realised 80 still lowers the balance, but it is not among this month's
        // outflows.
        novoLancamento("despesa", "Mercado do mês passado", 80, hoje.minusMonths(1), 1, 2, null, 1);

        DashboardActivity dashboard = entrar();
        RecyclerView historico = dashboard.findViewById(R.id.recyclerHistorico);
        esperar(() -> historico.getAdapter() != null);

        assertEquals("Olá, Ana", texto(dashboard, R.id.txtOla));
        // Realized moves only: 1000 + 50 + 3000 - 1200 - 80.
        assertEquals(nf.format(2770), texto(dashboard, R.id.txtSaldo));
        assertEquals(nf.format(3000), texto(dashboard, R.id.txtEntradas));
        // Outflows are this month's expenses, paid or not: 1200 + 150 = 1350.
        assertEquals(nf.format(1350), texto(dashboard, R.id.txtSaidas));

        // The history includes last month's entry. Luz at row 0 and Mercado at row 3 show that the
        // latest due date comes first.
        assertEquals(4, historico.getAdapter().getItemCount());
        assertEquals("Luz", texto(linha(historico, 0), R.id.txtDescricao));
        assertEquals(nf.format(150), texto(linha(historico, 0), R.id.txtValor));
        assertEquals("Mercado do mês passado", texto(linha(historico, 3), R.id.txtDescricao));

        // Back on the dashboard, a history answered without a list leaves none of the old rows.
        servidorSemListas();
        // Resuming the dashboard again makes it reload from the server that answers only with
        // success true.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        // With no figures in that reply, the balance falls to zero.
        esperar(() -> texto(dashboard, R.id.txtSaldo).equals(nf.format(0)));
        assertEquals(0, historico.getAdapter().getItemCount());
    }

    @Test
    public void navegacaoAbreAsTelas() {
        DashboardActivity dashboard = entrar();

        clicar(dashboard, R.id.btnNavExtrato);
        proximaTela(dashboard, ExtratoActivity.class);
        clicar(dashboard, R.id.btnNavContas);
        proximaTela(dashboard, ContasActivity.class);
        clicar(dashboard, R.id.btnNavCartoes);
        CartoesActivity cartoes = proximaTela(dashboard, CartoesActivity.class);
        assertFalse(cartoes.isFinishing());
        clicar(dashboard, R.id.fabAdicionar);
        proximaTela(dashboard, NovoLancamentoActivity.class);
    }

    @Test
    public void sairLimpaPreferenciasEVoltaAoLogin() {
        DashboardActivity dashboard = entrar();

        clicar(dashboard, R.id.btnLogout);

        assertTrue(dashboard.isFinishing());
        // Logout must empty all of NexusData, not only the uid.
        assertTrue(dashboard.getSharedPreferences("NexusData", Context.MODE_PRIVATE).getAll().isEmpty());
        proximaTela(dashboard, LoginActivity.class);
    }
}
