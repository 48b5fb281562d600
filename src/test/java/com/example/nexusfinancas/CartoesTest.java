/*
 * Drives the cards screen and its bill screen from a logged-in dashboard against the local server
 * that AppTestBase starts. Entries are created through the API first, then the test walks the bill
 * month by month with the next and previous buttons. abrirFatura checks the single card row before
 * opening its bill, and conferirFatura waits for the rows to settle before checking the total, its
 * colour and the pay button.
 */
package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.model.BaixaRequest;
import com.example.nexusfinancas.model.RetrofitClient;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.stream.IntStream;

public class CartoesTest extends AppTestBase {

    private FaturaActivity abrirFatura() {
        DashboardActivity dashboard = entrar();
        clicar(dashboard, R.id.btnNavCartoes);
        CartoesActivity cartoes = proximaTela(dashboard, CartoesActivity.class);
        RecyclerView lista = cartoes.findViewById(R.id.recyclerCartoes);
        // The card row checked below comes from the server, since this test creates no card; the
        // test waits until the reply has filled the list.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 1);

        View linha = linha(lista, 0);
        assertEquals("Cartão Azul", texto(linha, R.id.txtNomeCartao));
        assertEquals(nf.format(3000), texto(linha, R.id.txtLimite));
        assertEquals("Dia 5", texto(linha, R.id.txtDiaFechamento));
        assertEquals("Dia 12", texto(linha, R.id.txtDiaVencimento));

        linha.performClick();
        FaturaActivity fatura = proximaTela(cartoes, FaturaActivity.class);
        assertFalse(fatura.isFinishing());
        return fatura;
    }

    /** Waits for the bill's rows, in order, then checks its total and the pay button. */
    private void conferirFatura(FaturaActivity fatura, double total, boolean pendente, String... descricoes) {
        RecyclerView lista = fatura.findViewById(R.id.recyclerFaturaItens);
        // Both the count and each description, in order, must match before the checks run. The
        // previous month's rows can still be showing while the next reply is on its way.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == descricoes.length
                && IntStream.range(0, descricoes.length).allMatch(i -> texto(linha(lista, i), R.id.txtDescricao).equals(descricoes[i])));
        TextView txtTotal = fatura.findViewById(R.id.txtTotalFatura);
        assertEquals(nf.format(total), txtTotal.getText().toString());
        // Red marks a bill with something still to pay; green marks one that is fully paid or
        // empty.
        assertEquals(pendente ? Color.RED : Color.parseColor("#198754"), txtTotal.getCurrentTextColor());
        assertEquals(pendente, fatura.findViewById(R.id.btnPagarFatura).isEnabled());
        assertEquals(pendente ? "PAGAR FATURA" : "FATURA PAGA", texto(fatura, R.id.btnPagarFatura));
    }

    @Test
    public void cartaoAbreFaturasDeTresParcelasUmaPagaEMesVazio() throws Exception {
        // The bills expected below are: this month Cinema 40 plus Geladeira 1/3 at 100, which
        // makes 140, then 2/3 and 3/3 at 100 each, then an empty month.
        LocalDate compra = hoje.withDayOfMonth(10);
        novoLancamento("despesa", "Geladeira", 300, compra, 0, null, 1, 3);
        novoLancamento("despesa", "Cinema", 40, hoje.withDayOfMonth(2), 0, null, 1, 1);
        BaixaRequest baixa = new BaixaRequest();
        baixa.uid = 1;
        baixa.id = 2; // the second installment
        // Paying the second installment in full makes next month's bill show as paid with the
        // button disabled, while this month and the third stay pending.
        baixa.data = compra.plusMonths(1).toString();
        baixa.valor = 100;
        RetrofitClient.getApi().baixarLancamento(baixa).execute();

        FaturaActivity fatura = abrirFatura();
        String mes = hoje.format(DateTimeFormatter.ofPattern("MMMM / yyyy", new Locale("pt", "BR")));
        // The header should be the pt-BR month name and year, with only the first letter
        // capitalised.
        assertEquals(mes.substring(0, 1).toUpperCase() + mes.substring(1), texto(fatura, R.id.txtMesAnoFatura));
        conferirFatura(fatura, 140, true, "Cinema", "Geladeira (1/3)");
        clicar(fatura, R.id.btnPagarFatura);
        // The pay button only shows this toast and pays nothing, so the bill stays pending.
        assertEquals("Funcionalidade em desenvolvimento", toast());

        clicar(fatura, R.id.btnProxFatura);
        conferirFatura(fatura, 100, false, "Geladeira (2/3)");
        clicar(fatura, R.id.btnProxFatura);
        conferirFatura(fatura, 100, true, "Geladeira (3/3)");
        clicar(fatura, R.id.btnProxFatura);
        // The fourth month has no items: its total is 0, and with nothing pending it shows as paid
        // and disabled.
        conferirFatura(fatura, 0, false);

        clicar(fatura, R.id.btnAntFatura);
        conferirFatura(fatura, 100, true, "Geladeira (3/3)");

        // A month answered without a list of items shows as empty, not as the month before.
        servidorSemListas();
        clicar(fatura, R.id.btnProxFatura);
        // Waiting for the toast first makes sure the bare reply has been handled before the
        // empty-bill checks run.
        esperar(() -> "Nenhum item encontrado.".equals(toast()));
        conferirFatura(fatura, 0, false);
    }
}
