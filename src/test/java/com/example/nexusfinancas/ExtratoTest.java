/*
 * Covers the statement screen, opened from the dashboard after the setup creates one account of
 * 1000 and five entries. One entry is realised last month; this month two are realised and two
 * pending. The tests check the current-month totals and running balances, the status filter, a
 * date range picked from calendars, and the row menu's edit, confirm-payment and delete paths.
 * Each change is checked by waiting for the list or totals to load again.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.format.DateTimeFormatter;

public class ExtratoTest extends AppTestBase {

    private DashboardActivity dashboard;
    private ActivityController<ExtratoActivity> controlador;
    private ExtratoActivity extrato;
    private RecyclerView lista;

    @Before
    public void abrirExtrato() throws Exception {
        novaConta("Banco", 1000);
        novoLancamento("despesa", "Mês passado", 100, hoje.minusMonths(1), 1, 1, null, 1);
        novoLancamento("renda", "Salário", 3000, hoje.withDayOfMonth(5), 1, 1, null, 1);
        novoLancamento("despesa", "Aluguel", 1200, hoje.withDayOfMonth(6), 1, 1, null, 1);
        novoLancamento("renda", "Freela", 500, hoje.withDayOfMonth(8), 0, 1, null, 1);
        novoLancamento("despesa", "Luz", 150, hoje.withDayOfMonth(9), 0, 1, null, 1);

        dashboard = entrar();
        clicar(dashboard, R.id.btnNavExtrato);
        controlador = abrirControlador(telaAberta(dashboard, ExtratoActivity.class));
        extrato = controlador.get();
        lista = extrato.findViewById(R.id.recyclerExtrato);
        // Only four rows show, because last month's entry lies before the default range.
        esperar(() -> lista.getAdapter().getItemCount() == 4);
    }

    private void conferirLinha(int posicao, String descricao, double saldoApos) {
        assertEquals(descricao, texto(linha(lista, posicao), R.id.txtDescricao));
        assertEquals("Saldo: " + nf.format(saldoApos), texto(linha(lista, posicao), R.id.txtSaldoApos));
    }

    /** Taps the row and gives back the options the menu offers. */
    private AlertDialog opcoesDaLinha(int posicao) {
        linha(lista, posicao).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void mesAtualComTotaisSaldoCorrenteEFiltro() {
        String mes = hoje.format(DateTimeFormatter.ofPattern("MM/yyyy"));
        // The default range is the whole current month, from day 01 to its last day.
        assertEquals("01/" + mes, texto(extrato, R.id.tvDataInicio));
        assertEquals(hoje.lengthOfMonth() + "/" + mes, texto(extrato, R.id.tvDataFim));
        assertEquals(nf.format(3500), texto(extrato, R.id.tvTotalEntradas));
        assertEquals(nf.format(1350), texto(extrato, R.id.tvTotalSaidas));
        // The period balance of 2700 is 900 + 3000 - 1200, counting realised entries only; it
        // stays 2700 under the pending filter below.
        assertEquals(nf.format(2700), texto(extrato, R.id.tvSaldoPeriodo));
        // Newest first, each with the balance after it, from the 900 left before the month.
        conferirLinha(0, "Luz", 3050);
        conferirLinha(1, "Freela", 3200);
        // Traced from the oldest up: 900 + 3000 = 3900 after Salário, - 1200 = 2700 after Aluguel,
        // + 500 = 3200 after Freela, - 150 = 3050 after Luz.
        conferirLinha(3, "Salário", 3900);

        Spinner filtro = extrato.findViewById(R.id.spinnerFiltroStatus);
        filtro.setSelection(1);
        // Position 1 keeps only Salário and Aluguel, the realised ones, with totals 3000 and 1200.
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        assertEquals(nf.format(3000), texto(extrato, R.id.tvTotalEntradas));
        assertEquals(nf.format(1200), texto(extrato, R.id.tvTotalSaidas));
        conferirLinha(0, "Aluguel", 2700);

        filtro.setSelection(2);
        esperar(() -> texto(extrato, R.id.tvTotalSaidas).equals(nf.format(150)));
        // Under this filter the running balance counts only the rows shown: 900 + 500 = 1400 after
        // Freela, - 150 = 1250 after Luz.
        conferirLinha(0, "Luz", 1250);
        assertEquals(nf.format(2700), texto(extrato, R.id.tvSaldoPeriodo));
    }

    /**
     * Picks a day of the current month through the field's DatePickerDialog; the month argument is
     * zero-based.
     */
    private void escolherDia(int campo, int dia) {
        clicar(extrato, campo);
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        calendario.updateDate(hoje.getYear(), hoje.getMonthValue() - 1, dia);
        calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void datasEscolhidasNoCalendarioRecarregam() {
        // Starting on day 7 leaves Freela (day 8) and Luz (day 9). Their balances stay 3200 and
        // 3050, so the running balance still starts from the 2700 reached before the range.
        escolherDia(R.id.tvDataInicio, 7);
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        String mes = hoje.format(DateTimeFormatter.ofPattern("MM/yyyy"));
        assertEquals("07/" + mes, texto(extrato, R.id.tvDataInicio));
        conferirLinha(0, "Luz", 3050);
        conferirLinha(1, "Freela", 3200);

        escolherDia(R.id.tvDataFim, 8);
        // Ending on day 8 leaves only Freela.
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals("08/" + mes, texto(extrato, R.id.tvDataFim));
        conferirLinha(0, "Freela", 3200);
    }

    @Test
    public void editarPreencheATelaEAtualiza() {
        // Row 0 is Luz, and item 0 of its menu is Editar.
        shadowOf(opcoesDaLinha(0)).clickOnItem(0);
        NovoLancamentoActivity edicao = proximaTela(extrato, NovoLancamentoActivity.class);
        esperar(() -> texto(edicao, R.id.etDescricao).equals("Luz"));
        assertEquals(nf.format(150), texto(edicao, R.id.etValor));
        assertEquals(hoje.withDayOfMonth(9).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), texto(edicao, R.id.etData));
        // novoLancamento gave the expense cat_id 1 and account 1, which the spinners show by name.
        assertEquals("Alimentação", ((Spinner) edicao.findViewById(R.id.spCategoria)).getSelectedItem().toString());
        assertEquals("Banco", ((Spinner) edicao.findViewById(R.id.spConta)).getSelectedItem().toString());
        assertEquals("ATUALIZAR", texto(edicao, R.id.btnSalvar));

        digitar(edicao, R.id.etDescricao, "Conta de luz");
        // Typed as cents, 18000 becomes 180.00.
        digitar(edicao, R.id.etValor, "18000");
        clicar(edicao, R.id.btnSalvar);
        esperar(edicao::isFinishing);

        controlador.pause().resume();
        esperar(() -> texto(linha(lista, 0), R.id.txtDescricao).equals("Conta de luz"));
        // The count staying at 4 shows the edit changed the entry rather than adding a new one.
        assertEquals(4, lista.getAdapter().getItemCount());
        assertEquals(nf.format(180), texto(linha(lista, 0), R.id.txtValor));
    }

    @Test
    public void confirmarPagamentoSoNosPendentes() {
        // Row 2 is the realised Aluguel, whose menu has no payment option; row 1 is the pending
        // Freela, whose menu has one.
        assertArrayEquals(new CharSequence[] {"Editar", "Excluir"}, shadowOf(opcoesDaLinha(2)).getItems());

        AlertDialog opcoes = opcoesDaLinha(1);
        assertArrayEquals(new CharSequence[] {"Editar", "Confirmar Pagamento", "Excluir"}, shadowOf(opcoes).getItems());
        shadowOf(opcoes).clickOnItem(1);
        AlertDialog baixa = ShadowAlertDialog.getLatestAlertDialog();
        EditText valor = shadowOf(baixa).getView().findViewById(R.id.etDialogValor);
        // The dialog comes prefilled with the pending amount of 500.
        assertEquals(nf.format(500), valor.getText().toString());
        // Paying 450 instead moves the period balance to 2700 + 450 = 3150.
        valor.setText("45000");
        baixa.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        esperar(() -> texto(extrato, R.id.tvSaldoPeriodo).equals(nf.format(3150)));
        assertEquals("Baixa realizada!", toast());
        Spinner filtro = extrato.findViewById(R.id.spinnerFiltroStatus);
        filtro.setSelection(1);
        esperar(() -> lista.getAdapter().getItemCount() == 3);
        // Among the three realised rows, the paid Freela has the latest date, so it is row 0,
        // showing the 450 actually paid.
        assertEquals(nf.format(450), texto(linha(lista, 0), R.id.txtValor));
    }

    @Test
    public void excluirAposConfirmar() {
        // Row 2's menu is Editar and Excluir, so item 1 deletes, after a confirmation dialog.
        shadowOf(opcoesDaLinha(2)).clickOnItem(1);
        AlertDialog confirmacao = ShadowAlertDialog.getLatestAlertDialog();
        confirmacao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        esperar(() -> lista.getAdapter().getItemCount() == 3);
        assertEquals("Excluído!", toast());
        // Without Aluguel's -1200, the period balance becomes 900 + 3000 = 3900.
        assertEquals(nf.format(3900), texto(extrato, R.id.tvSaldoPeriodo));
    }
}
