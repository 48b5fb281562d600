/*
 * Creates a new financial entry or edits an existing one, then posts it to the backend. onCreate
 * reads the uid from SharedPreferences and, if the intent carries an "id" extra, switches to edit
 * mode. It then wires the views and fetches accounts, cards and categories. The existing entry is
 * loaded only after that data arrives, so its ids can be matched against filled spinners. The
 * shared Calendar holds the chosen date: the picker and the edit load write it, and salvar formats
 * it for the API, builds a LancamentoRequest and closes the screen when the server reports
 * success.
 */
package com.example.nexusfinancas;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.nexusfinancas.model.AuxiliarResponse;
import com.example.nexusfinancas.model.Cartao;
import com.example.nexusfinancas.model.Categoria;
import com.example.nexusfinancas.model.Conta;
import com.example.nexusfinancas.model.DefaultResponse;
import com.example.nexusfinancas.model.Lancamento;
import com.example.nexusfinancas.model.LancamentoRequest;
import com.example.nexusfinancas.model.RetrofitClient;
import com.example.nexusfinancas.tools.MoneyTextWatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NovoLancamentoActivity extends AppCompatActivity {

    private EditText etDescricao, etValor, etData, etParcelas, etMesesRecorrencia;
    private RadioGroup rgTipo, rgTipoPagto;
    private Spinner spConta, spCartao, spCategoria;
    private CheckBox chkPago, chkRecorrente;
    private LinearLayout layoutDebito, layoutCredito, layoutRecorrencia;
    private Button btnSalvar;

    /**
     * Single source of the entry date: salvar formats this Calendar and never reads etData's text,
     * which only displays it.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Stays 0 when no "uid" was stored; it is sent with every request this screen makes.
     */
    private int uid;

    // O Formato que a API gosta: Ano-Mês-Dia
    private SimpleDateFormat sdfApi = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    // O Formato que você gosta de ver: Dia/Mês/Ano
    private SimpleDateFormat sdfDisplay = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    /**
     * Zero means a new entry; a positive value both turns on edit mode and is sent as req.id when
     * saving.
     */
    private int idEdicao = 0;
    private String tipoEdicao = "";

    /**
     * Both lists start empty and are replaced when the auxiliary data arrives, so toggling rgTipo
     * before that response shows an empty category spinner.
     */
    private List<Categoria> listaCatRenda = new ArrayList<>();
    private List<Categoria> listaCatDespesa = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novo_lancamento);

        SharedPreferences prefs = getSharedPreferences("NexusData", MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);

        // The "tipo" extra can still be null here; the edit load at the end of
        // carregarDadosAuxiliares checks for that.
        if (getIntent().hasExtra("id")) {
            idEdicao = getIntent().getIntExtra("id", 0);
            tipoEdicao = getIntent().getStringExtra("tipo");
        }

        // Views must be looked up before configurarLogicaInterface attaches listeners and before
        // etValor gets its watcher below.
        inicializarComponentes();
        configurarLogicaInterface();

        // FORMATADOR DE MOEDA
        etValor.addTextChangedListener(new MoneyTextWatcher(etValor));

        // CLIQUE NA DATA (Abre Calendário)
        etData.setOnClickListener(v -> mostrarCalendario());

        // BOTÃO SALVAR
        btnSalvar.setOnClickListener(v -> salvar());

        // The same idEdicao test decides the title, the button text and whether
        // carregarDadosAuxiliares goes on to load the entry.
        if (idEdicao > 0) {
            setTitle("Editar Lançamento");
            btnSalvar.setText("ATUALIZAR");
        } else {
            setTitle("Novo Lançamento");
        }

        // Asynchronous, so the spinners stay empty until the response comes back.
        carregarDadosAuxiliares();
    }

    private void inicializarComponentes() {
        etDescricao = findViewById(R.id.etDescricao);
        etValor = findViewById(R.id.etValor);
        etData = findViewById(R.id.etData);
        etParcelas = findViewById(R.id.etParcelas);
        etMesesRecorrencia = findViewById(R.id.etMesesRecorrencia);

        rgTipo = findViewById(R.id.rgTipo);
        rgTipoPagto = findViewById(R.id.rgTipoPagto);
        spConta = findViewById(R.id.spConta);
        spCartao = findViewById(R.id.spCartao);
        spCategoria = findViewById(R.id.spCategoria);

        chkPago = findViewById(R.id.chkPago);
        chkRecorrente = findViewById(R.id.chkRecorrente);

        layoutDebito = findViewById(R.id.layoutDebito);
        layoutCredito = findViewById(R.id.layoutCredito);
        layoutRecorrencia = findViewById(R.id.layoutRecorrencia);
        btnSalvar = findViewById(R.id.btnSalvar);

        // Data inicial formatada
        etData.setText(sdfDisplay.format(calendar.getTime()));
    }

    /**
     * Listeners only; they fire on user clicks and also on programmatic check() and setChecked()
     * calls made during the edit load.
     */
    private void configurarLogicaInterface() {
        // Alternar campos Débito/Crédito
        rgTipoPagto.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbConta) {
                layoutDebito.setVisibility(View.VISIBLE);
                layoutCredito.setVisibility(View.GONE);
                chkPago.setEnabled(true);
            } else {
                layoutDebito.setVisibility(View.GONE);
                layoutCredito.setVisibility(View.VISIBLE);
                chkPago.setChecked(false);
                chkPago.setEnabled(false);
            }
        });

        // Lógica que altera o Spinner quando clica nos botões Despesa/Renda
        rgTipo.setOnCheckedChangeListener((group, checkedId) -> {
            // Each switch installs a new adapter, which resets the category selection to the first
            // item of the chosen list.
            if (checkedId == R.id.rbRenda) {
                // Se for Renda (Entrada) -> Carrega Categorias de Receita
                atualizarSpinnerCategoria(listaCatRenda);
            } else {
                atualizarSpinnerCategoria(listaCatDespesa);
            }
        });
        // Mostrar campo de meses de recorrência
        chkRecorrente.setOnCheckedChangeListener((v, isChecked) ->
                layoutRecorrencia.setVisibility(isChecked ? View.VISIBLE : View.GONE));
    }

    /**
     * Fills the account and card spinners once. It stores both category lists and, in edit mode,
     * starts the entry load.
     */
    private void carregarDadosAuxiliares() {
        // Faz a chamada para trazer Contas, Cartões e Categorias do backend
        RetrofitClient.getApi().getAuxiliares(uid).enqueue(new Callback<AuxiliarResponse>() {
            @Override
            public void onResponse(Call<AuxiliarResponse> call, Response<AuxiliarResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AuxiliarResponse dados = response.body();

                    // Verifica se os dados chegaram da API
                    Log.d("DEBUG_SPINNER", "Contas: " + (dados.contas != null ? dados.contas.size() : "null"));
                    Log.d("DEBUG_SPINNER", "Cartoes: " + (dados.cartoes != null ? dados.cartoes.size() : "null"));

                    // Missing lists become empty ones so the spinners and the rgTipo listener
                    // never get a null list.
                    listaCatRenda = dados.categorias_renda != null ? dados.categorias_renda : new ArrayList<>();
                    listaCatDespesa = dados.categorias_despesa != null ? dados.categorias_despesa : new ArrayList<>();

                    // 1. CONFIGURAÇÃO DO SPINNER DE CONTAS
                    ArrayAdapter<Conta> adpConta = new ArrayAdapter<>(NovoLancamentoActivity.this,
                            android.R.layout.simple_list_item_1,
                            dados.contas != null ? dados.contas : new ArrayList<>());
                    adpConta.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spConta.setAdapter(adpConta);

                    // 2. CONFIGURAÇÃO DO SPINNER DE CARTÕES
                    ArrayAdapter<Cartao> adpCartao = new ArrayAdapter<>(NovoLancamentoActivity.this,
                            android.R.layout.simple_list_item_1,
                            dados.cartoes != null ? dados.cartoes : new ArrayList<>());
                    adpCartao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spCartao.setAdapter(adpCartao);

                    // Expense categories are shown first, whichever rgTipo button is checked at
                    // this point.
                    atualizarSpinnerCategoria(listaCatDespesa);

                    // Runs only after every spinner has an adapter, because
                    // selecionarItemSpinnerPorId returns early on a spinner with no adapter or no
                    // items.
                    if (idEdicao > 0 && tipoEdicao != null) {
                        carregarDadosLancamentoParaEdicao(idEdicao, tipoEdicao);
                    }

                } else {
                    Toast.makeText(NovoLancamentoActivity.this, "Erro API: " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AuxiliarResponse> call, Throwable t) {
                Toast.makeText(NovoLancamentoActivity.this, "Falha de Rede: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a fresh adapter on every call, so the previous category selection is lost.
     */
    private void atualizarSpinnerCategoria(List<Categoria> lista) {
        // Se a lista for nula, cria uma vazia para não dar erro
        if (lista == null) lista = new ArrayList<>();
        ArrayAdapter<Categoria> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lista);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCategoria.setAdapter(adapter);
    }

    /**
     * Copies the stored entry into the form. Because the date goes into calendar, a later save
     * sends the loaded date unless the user picks another.
     */
    private void carregarDadosLancamentoParaEdicao(int id, String tipo) {
        // Chama o endpoint de detalhe do lançamento
        RetrofitClient.getApi().getLancamentoDetalhe(id, uid, tipo).enqueue(new Callback<Lancamento>() {
            @Override
            public void onResponse(Call<Lancamento> call, Response<Lancamento> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Lancamento l = response.body();

                    // 1. Preenche Descrição e Valor
                    etDescricao.setText(l.descricao);
                    // Sends digits only, cents included: 1234.5 becomes "1234.50" and then
                    // "123450". Locale.US guarantees a point as the separator that gets stripped.
                    etValor.setText(String.format(Locale.US, "%.2f", l.valor).replace(".", ""));

                    // 2. Preenche Data
                    try {
                        // Expects yyyy-MM-dd. Any exception, including a null date, leaves
                        // calendar and etData at their current value.
                        java.util.Date d = sdfApi.parse(l.data);
                        calendar.setTime(d);
                        etData.setText(sdfDisplay.format(calendar.getTime()));
                    } catch (Exception e) {
                        // Data inválida: mantém a data atual
                    }

                    // 3. Seleciona Pago/Realizado
                    chkPago.setChecked(l.realizado == 1);

                    // 4. Seleção de Tipo (Renda/Despesa) e Spinner de Categoria
                    if ("renda".equalsIgnoreCase(l.tipo)) {
                        rgTipo.check(R.id.rbRenda);
                        // check() fires the rgTipo listener only when the checked button changes,
                        // so the list is set explicitly to cover a button that was already
                        // checked.
                        atualizarSpinnerCategoria(listaCatRenda);
                        selecionarItemSpinnerPorId(spCategoria, l.cat_id);
                    } else {
                        rgTipo.check(R.id.rbDespesa);
                        atualizarSpinnerCategoria(listaCatDespesa);
                        selecionarItemSpinnerPorId(spCategoria, l.cat_id);
                    }

                    // 5. Seleção de Conta ou Cartão
                    if (l.cartao_id > 0) {
                        rgTipoPagto.check(R.id.rbCartao);
                        // Aguarda o Spinner ser atualizado antes de selecionar
                        spCartao.post(() -> selecionarItemSpinnerPorId(spCartao, l.cartao_id));
                    } else {
                        rgTipoPagto.check(R.id.rbConta);
                        spConta.post(() -> selecionarItemSpinnerPorId(spConta, l.conta_id));
                    }

                    // 6. Recorrência
                    if (l.id_recorrencia != null && !l.id_recorrencia.isEmpty()) {
                        chkRecorrente.setChecked(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<Lancamento> call, Throwable t) {
                Toast.makeText(NovoLancamentoActivity.this, "Erro ao carregar item", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Linear scan comparing each item's id to the target. The item type (Conta, Cartao or
     * Categoria) decides which id field is read.
     */
    private void selecionarItemSpinnerPorId(Spinner spinner, int idParaAchar) {
        // Ids of zero or below mean "nothing to select". Together with this guard, the -1 default
        // for unknown item types can never match.
        if (spinner.getAdapter() == null || spinner.getCount() == 0 || idParaAchar <= 0) return;

        for (int i = 0; i < spinner.getCount(); i++) {
            Object item = spinner.getItemAtPosition(i);
            int idItem = -1;

            if (item instanceof Conta) {
                idItem = ((Conta) item).id;
            } else if (item instanceof Cartao) {
                idItem = ((Cartao) item).id;
            } else if (item instanceof Categoria) {
                idItem = ((Categoria) item).id;
            }

            // The first matching position wins.
            if (idItem == idParaAchar) {
                spinner.setSelection(i);
                Log.d("DEBUG_EDIT", "Item selecionado no Spinner: ID " + idParaAchar + " na posição " + i);
                return;
            }
        }

        // Se chegou aqui, o ID não está na lista do Spinner (ex: categoria excluída)
        Log.w("DEBUG_EDIT", "Item ID " + idParaAchar + " não encontrado nas opções do Spinner.");
    }

    /**
     * Reads every field first, then validates, then posts. An early return leaves the screen open
     * with a Toast and sends nothing.
     */
    private void salvar() {
        LancamentoRequest req = new LancamentoRequest();

        // 1. Identificação e Básicos
        req.id = idEdicao;
        req.uid = uid;
        req.descricao = etDescricao.getText().toString();
        req.valor = limparValor(etValor.getText().toString());
        req.data_vencimento = sdfApi.format(calendar.getTime());
        req.realizado = chkPago.isChecked() ? 1 : 0;

        // 2. Definição do Tipo (Despesa/Renda) via RadioButton
        int idRadioTipoSelecionado = rgTipo.getCheckedRadioButtonId();
        // Any other checked id, including -1 when no button is checked, yields "despesa".
        req.tipo = (idRadioTipoSelecionado == R.id.rbRenda) ? "renda" : "despesa";

        // 3. Validação de Campos Obrigatórios
        if (req.descricao.isEmpty() || req.valor <= 0) {
            Toast.makeText(this, "Preencha dados obrigatórios", Toast.LENGTH_SHORT).show();
            return;
        }

        // 4. Captura os Objetos Selecionados nos Spinners
        // Conta
        if (spConta.getSelectedItem() != null) {
            // The casts rely on the adapters installed in carregarDadosAuxiliares holding Conta
            // and Categoria objects.
            req.conta_id = ((Conta) spConta.getSelectedItem()).id;
        }

        // Categoria (vale para qualquer forma de pagamento)
        if (spCategoria.getSelectedItem() != null) {
            req.cat_id = ((Categoria) spCategoria.getSelectedItem()).id;
        }

        // Lógica de Pagamento: Cartão ou Conta
        if (rgTipoPagto.getCheckedRadioButtonId() == R.id.rbConta) {
            req.cartao_id = null;
        } else {
            if (spCartao.getSelectedItem() != null) {
                req.cartao_id = ((Cartao) spCartao.getSelectedItem()).id;
            }

            // Tratamento de Parcelas (vazio conta como 1)
            String parcStr = etParcelas.getText().toString();
            try {
                // Empty counts as one instalment; non-numeric text aborts the save before any
                // request. On the account path parcelas is not set at all.
                req.parcelas = parcStr.isEmpty() ? 1 : Integer.parseInt(parcStr);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Número de parcelas inválido", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 5. Lógica de Recorrência
        req.repetir = chkRecorrente.isChecked() ? 1 : 0;
        // Read even when chkRecorrente is unchecked, so a value typed into the hidden field is
        // still sent; empty counts as 0.
        String mesesStr = etMesesRecorrencia.getText().toString();
        try {
            req.meses_recorrencia = mesesStr.isEmpty() ? 0 : Integer.parseInt(mesesStr);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Número de meses inválido", Toast.LENGTH_SHORT).show();
            return;
        }

        // 6. Chamada Retrofit
        RetrofitClient.getApi().salvarLancamento(req).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                // Success needs an HTTP 2xx status, a body and the body's success flag. Only then
                // does finish() close the screen.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    Toast.makeText(NovoLancamentoActivity.this, "Sucesso!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(NovoLancamentoActivity.this, "Erro no servidor", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                Toast.makeText(NovoLancamentoActivity.this, "Erro de rede", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void mostrarCalendario() {
        // The picker opens on the date already in calendar; Calendar and DatePickerDialog both
        // count months from 0, so the month is passed through unchanged.
        new DatePickerDialog(this, (view, year, month, day) -> {
            // Only year, month and day change; the time-of-day fields stay, and neither date
            // format shows them.
            calendar.set(year, month, day);
            etData.setText(sdfDisplay.format(calendar.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Parses a Brazilian-formatted amount into a double, returning 0.0 on failure.
     */
    private double limparValor(String v) {
        try {
            // 1. Remove o "R$", espaços e pontos de milhar
            // 2. Troca a vírgula por ponto para o Java entender que é decimal
            String valorLimpo = v.replaceAll("[^0-9,]", "") // Deixa apenas números e a vírgula
                    .replace(",", ".");
            return Double.parseDouble(valorLimpo);
        } catch (Exception e) {
            // Reached for empty text, since parseDouble("") throws, and for text with more than
            // one comma, such as "1,2,3" becoming "1.2.3".
            return 0.0;
        }
    }
}
