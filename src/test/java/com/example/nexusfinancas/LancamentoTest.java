package com.example.nexusfinancas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.example.nexusfinancas.model.Lancamento;

import org.junit.Test;

import java.util.List;

public class LancamentoTest extends AppTestBase {

    /**
     * Returns the form only after the category spinner is filled, so tests can select a category
     * straight away; tests that need the account or card spinners wait for those themselves.
     */
    private NovoLancamentoActivity abrirNovoLancamento() {
        DashboardActivity dashboard = entrar();
        clicar(dashboard, R.id.fabAdicionar);
        NovoLancamentoActivity novo = proximaTela(dashboard, NovoLancamentoActivity.class);
        Spinner categorias = novo.findViewById(R.id.spCategoria);
        esperar(() -> categorias.getCount() > 0);
        return novo;
    }

    private void salvar(NovoLancamentoActivity novo) {
        clicar(novo, R.id.btnSalvar);
        esperar(novo::isFinishing);
        assertEquals("Sucesso!", toast());
    }

    @Test
    public void semDescricaoOuValorNaoEnvia() throws Exception {
        NovoLancamentoActivity novo = abrirNovoLancamento();

        // First a value with no description, then a description with the value emptied; both must
        // be refused with the same toast.
        digitar(novo, R.id.etValor, "1000");
        clicar(novo, R.id.btnSalvar);
        assertEquals("Preencha dados obrigatórios", toast());

        digitar(novo, R.id.etDescricao, "Mercado");
        digitar(novo, R.id.etValor, "");
        clicar(novo, R.id.btnSalvar);
        assertEquals("Preencha dados obrigatórios", toast());

        // After aguardarRespostas, the form must still be open and no entry stored, which shows
        // that neither refusal reached a save.
        aguardarRespostas();
        assertFalse(novo.isFinishing());
        assertTrue(todosOsLancamentos().isEmpty());
    }

    @Test
    public void despesaPagaNaContaComCategoria() throws Exception {
        novaConta("Banco", 100);
        NovoLancamentoActivity novo = abrirNovoLancamento();
        Spinner contas = novo.findViewById(R.id.spConta);
        // Waits until the account created above is the spinner's only item, because the saved
        // entry is expected to carry that account.
        esperar(() -> contas.getCount() == 1);

        digitar(novo, R.id.etDescricao, "Mercado");
        digitar(novo, R.id.etValor, "12550");
        // Typing 12550 must show 125.50 formatted with nf, because the field reads the digits as
        // cents.
        assertEquals(nf.format(125.50), texto(novo, R.id.etValor));
        ((Spinner) novo.findViewById(R.id.spCategoria)).setSelection(1);
        clicar(novo, R.id.chkPago);
        salvar(novo);

        Lancamento l = todosOsLancamentos().get(0);
        assertEquals("despesa", l.tipo);
        assertEquals("Mercado", l.descricao);
        assertEquals(125.50, l.valor, 0.001);
        assertEquals(hoje.toString(), l.data);
        assertEquals(1, l.realizado);
        assertEquals("Banco", l.conta);
        assertEquals("Moradia", l.categoria);
    }

    @Test
    public void compraNoCartaoEmParcelas() throws Exception {
        novaConta("Banco", 100);
        NovoLancamentoActivity novo = abrirNovoLancamento();
        Spinner cartoes = novo.findViewById(R.id.spCartao);
        esperar(() -> cartoes.getCount() == 1);

        // chkPago is ticked first, so that switching to card payment can be seen to untick and
        // disable it.
        clicar(novo, R.id.chkPago);
        clicar(novo, R.id.rbCartao);
        assertEquals(View.VISIBLE, novo.findViewById(R.id.layoutCredito).getVisibility());
        assertEquals(View.GONE, novo.findViewById(R.id.layoutDebito).getVisibility());
        CheckBox pago = novo.findViewById(R.id.chkPago);
        assertFalse(pago.isChecked());
        assertFalse(pago.isEnabled());

        digitar(novo, R.id.etDescricao, "Geladeira");
        digitar(novo, R.id.etValor, "30000");
        digitar(novo, R.id.etParcelas, "3");
        salvar(novo);

        // 30000 cents is 300.00, so 3 parcels must be 100.00 each, dated today and the next two
        // months, tied to the card, with no account and left unpaid.
        List<Lancamento> parcelas = todosOsLancamentos();
        assertEquals(3, parcelas.size());
        for (int i = 0; i < 3; i++) {
            Lancamento l = parcelas.get(i);
            assertEquals(100.0, l.valor, 0.001);
            assertEquals(hoje.plusMonths(i).toString(), l.data);
            assertEquals("Cartão Azul", l.cartao);
            assertNull(l.conta);
            assertEquals(0, l.realizado);
        }
    }

    @Test
    public void rendaRecorrenteComCategoriaDeRenda() throws Exception {
        novaConta("Banco", 100);
        NovoLancamentoActivity novo = abrirNovoLancamento();

        clicar(novo, R.id.rbRenda);
        Spinner categorias = novo.findViewById(R.id.spCategoria);
        assertEquals("Salário", categorias.getItemAtPosition(0).toString());
        clicar(novo, R.id.chkRecorrente);
        assertEquals(View.VISIBLE, novo.findViewById(R.id.layoutRecorrencia).getVisibility());

        digitar(novo, R.id.etDescricao, "Salário");
        digitar(novo, R.id.etValor, "500000");
        digitar(novo, R.id.etMesesRecorrencia, "3");
        salvar(novo);

        // Three monthly entries of 5000.00 are expected, all sharing the non-null id_recorrencia
        // of the first one.
        List<Lancamento> lista = todosOsLancamentos();
        assertEquals(3, lista.size());
        assertNotNull(lista.get(0).id_recorrencia);
        for (int i = 0; i < 3; i++) {
            assertEquals("renda", lista.get(i).tipo);
            assertEquals(5000.0, lista.get(i).valor, 0.001);
            assertEquals("Salário", lista.get(i).categoria);
            assertEquals(hoje.plusMonths(i).toString(), lista.get(i).data);
            assertEquals(lista.get(0).id_recorrencia, lista.get(i).id_recorrencia);
        }
    }
}
