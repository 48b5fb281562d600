/*
 * Shows a statement of entries between two dates, with a status filter, period totals and a
 * running balance per entry. Each entry can be edited, marked as paid or deleted. carregarExtrato
 * sends the user id and date range, stores the reply in listaOriginal plus two balances, and calls
 * aplicarFiltroECalcular. That method copies the entries that match the spinner into
 * listaExibicao, computes totals and running balances, reverses the list and refreshes the
 * adapter. The first load happens in onResume, not onCreate. Later loads follow date changes and
 * successful pay or delete calls, while spinner changes only refilter data already loaded.
 */
package com.example.nexusfinancas;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.adapter.ExtratoAdapter;
import com.example.nexusfinancas.model.BaixaRequest;
import com.example.nexusfinancas.model.DefaultResponse;
import com.example.nexusfinancas.model.ExtratoRequest;
import com.example.nexusfinancas.model.ExtratoResponse;
import com.example.nexusfinancas.model.Lancamento;
import com.example.nexusfinancas.model.RetrofitClient;
import com.example.nexusfinancas.tools.MoneyTextWatcher;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExtratoActivity extends AppCompatActivity {

    private TextView tvDataInicio, tvDataFim, tvEntradas, tvSaidas, tvSaldoPeriodo;
    private RecyclerView recyclerExtrato;
    /**
     * Built once in configurarRecyclerView over listaExibicao; later loads refill that list in
     * place and call notifyDataSetChanged instead of creating a new adapter.
     */
    private ExtratoAdapter adapter;
    private Spinner spinnerFiltroStatus;

    // Listas de dados
    private List<Lancamento> listaOriginal = new ArrayList<>();
    /**
     * Unlike this list, listaOriginal keeps the last successful load untouched by filtering, so
     * switching the spinner needs no new request.
     */
    private List<Lancamento> listaExibicao = new ArrayList<>(); // A lista que aparece no RecyclerView

    // Variáveis de Saldo
    private double saldoAnteriorFiltro = 0;
    /**
     * saldoAnteriorFiltro is where the running balance starts, and saldoGeralRealizado is the
     * figure shown in tvSaldoPeriodo; each successful load overwrites both.
     */
    private double saldoGeralRealizado = 0;

    private Calendar calInicio = Calendar.getInstance();
    private Calendar calFim = Calendar.getInstance();
    private SimpleDateFormat sdfDisplay = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
    /**
     * Locale.US keeps the yyyy-MM-dd strings sent to the API in ASCII digits, whatever the device
     * language.
     */
    private SimpleDateFormat sdfApi = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extrato);

        SharedPreferences sp = getSharedPreferences("NexusData", Context.MODE_PRIVATE);
        uid = sp.getInt("uid", 0);

        inicializarComponentes();
        configurarDatasIniciais();
        configurarRecyclerView();
        configurarSpinnerFiltro(); // Configura o dropdown

        tvDataInicio.setOnClickListener(v -> abrirDatePicker(calInicio));
        tvDataFim.setOnClickListener(v -> abrirDatePicker(calFim));
    }

    @Override
    protected void onResume() {
        super.onResume();
        carregarExtrato();
    }

    private void inicializarComponentes() {
        tvDataInicio = findViewById(R.id.tvDataInicio);
        tvDataFim = findViewById(R.id.tvDataFim);
        tvEntradas = findViewById(R.id.tvTotalEntradas);
        tvSaidas = findViewById(R.id.tvTotalSaidas);
        tvSaldoPeriodo = findViewById(R.id.tvSaldoPeriodo);
        recyclerExtrato = findViewById(R.id.recyclerExtrato);

        spinnerFiltroStatus = findViewById(R.id.spinnerFiltroStatus);
    }

    private void configurarRecyclerView() {
        recyclerExtrato.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExtratoAdapter(this, listaExibicao, this::mostrarOpcoesItem);
        recyclerExtrato.setAdapter(adapter);
    }

    private void configurarSpinnerFiltro() {
        String[] opcoes = {"Todos", "Realizados (Pagos)", "Pendentes (Aberto)"};
        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, opcoes);
        spinnerFiltroStatus.setAdapter(adapterSpinner);

        spinnerFiltroStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner can report its initial selection once it is laid out; with nothing
                // loaded yet, this guard skips that call.
                if (!listaOriginal.isEmpty()) {
                    aplicarFiltroECalcular(); // Refiltra a lista quando muda a opção
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void configurarDatasIniciais() {
        // The range runs from day 1 to the month's last day, e.g. day 30 in a 30-day month; the
        // time of day stays at the current time, but only the date is ever formatted.
        calInicio.set(Calendar.DAY_OF_MONTH, 1);
        calFim.set(Calendar.DAY_OF_MONTH, calFim.getActualMaximum(Calendar.DAY_OF_MONTH));
        atualizarLabelsDatas();
    }

    private void atualizarLabelsDatas() {
        tvDataInicio.setText(sdfDisplay.format(calInicio.getTime()));
        tvDataFim.setText(sdfDisplay.format(calFim.getTime()));
    }

    private void abrirDatePicker(Calendar cal) {
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            // DatePickerDialog counts months from 0 like Calendar, so the value goes straight in;
            // the Calendar passed in (calInicio or calFim) is the one changed.
            cal.set(year, month, dayOfMonth);
            atualizarLabelsDatas();
            carregarExtrato();
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void carregarExtrato() {
        ExtratoRequest req = new ExtratoRequest();
        req.uid = uid;
        req.data_inicio = sdfApi.format(calInicio.getTime());
        req.data_fim = sdfApi.format(calFim.getTime());

        RetrofitClient.getApi().getExtrato(req).enqueue(new Callback<ExtratoResponse>() {
            @Override
            public void onResponse(Call<ExtratoResponse> call, Response<ExtratoResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // listaOriginal is cleared even when the reply has no lancamentos list, so a
                    // null list shows as empty instead of keeping the previous period.
                    listaOriginal.clear();
                    if(response.body().lancamentos != null) {
                        listaOriginal.addAll(response.body().lancamentos);
                    }

                    saldoAnteriorFiltro = response.body().saldo_anterior;
                    saldoGeralRealizado = response.body().saldo_geral_realizado;

                    aplicarFiltroECalcular();
                } else {
                    Toast.makeText(ExtratoActivity.this, "Nenhum dado encontrado.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ExtratoResponse> call, Throwable t) {
                Toast.makeText(ExtratoActivity.this, "Erro de conexão: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // --- LÓGICA DE FILTRO NO APP ---
    private void aplicarFiltroECalcular() {
        listaExibicao.clear();
        int filtro = spinnerFiltroStatus.getSelectedItemPosition(); // 0=Todos, 1=Realizados, 2=Pendentes

        for (Lancamento l : listaOriginal) {
            if (filtro == 0) {
                listaExibicao.add(l);
            } else if (filtro == 1) {
                if (l.realizado == 1) listaExibicao.add(l);
            } else if (filtro == 2) {
                if (l.realizado == 0) listaExibicao.add(l);
            }
        }

        // The running balance starts at saldoAnteriorFiltro, adds each "renda" entry (any letter
        // case), subtracts every other type and stores the result in saldoApos. With a start of
        // 100, renda 50 then despesa 30 give saldoApos 150 and then 120. Only listaExibicao is
        // summed, so under "Pendentes" the balances leave out paid entries.
        double acumulado = saldoAnteriorFiltro;
        double entPeriodo = 0;
        double saiPeriodo = 0;

        // Calcula saldo apenas sobre a lista filtrada
        for (Lancamento l : listaExibicao) {
            if (l.tipo.equalsIgnoreCase("renda")) {
                entPeriodo += l.valor;
                acumulado += l.valor;
            } else {
                saiPeriodo += l.valor;
                acumulado -= l.valor;
            }
            l.saldoApos = acumulado;
        }

        tvEntradas.setText(nf.format(entPeriodo));
        tvSaidas.setText(nf.format(saiPeriodo));

        // Saldo Geral (Realizado) é sempre visível
        tvSaldoPeriodo.setText(nf.format(saldoGeralRealizado));
        // The label shows saldoGeralRealizado from the server, not acumulado, so it does not
        // change with the filter; it turns red only below zero.
        tvSaldoPeriodo.setTextColor(saldoGeralRealizado >= 0 ? Color.parseColor("#0d6efd") : Color.RED);

        // The list is reversed only after the balances are computed, so each saldoApos still
        // follows the server order while the last entry sent shows first, e.g. 120 above 150 in
        // the example.
        Collections.reverse(listaExibicao);
        adapter.notifyDataSetChanged();
    }

    // --- MENU DE OPÇÕES ---
    private void mostrarOpcoesItem(Lancamento item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(item.descricao);

        List<String> opcoes = new ArrayList<>();
        opcoes.add("Editar");
        if (item.realizado == 0) opcoes.add("Confirmar Pagamento");
        opcoes.add("Excluir");

        builder.setItems(opcoes.toArray(new String[0]), (dialog, which) -> {
            // which is a position in the shown list, and positions shift when "Confirmar
            // Pagamento" is left out, so the choice is looked up in opcoes and matched by its
            // text.
            String op = opcoes.get(which);
            if (op.equals("Editar")) abrirTelaEdicao(item);
            else if (op.equals("Confirmar Pagamento")) abrirDialogBaixa(item);
            else if (op.equals("Excluir")) confirmarExclusao(item);
        });
        builder.show();
    }

    private void abrirTelaEdicao(Lancamento item) {
        Intent intent = new Intent(this, NovoLancamentoActivity.class);
        // The edit screen gets the entry's id and tipo under the keys "id" and "tipo"; when the
        // user returns, onResume reloads the list.
        intent.putExtra("id", item.id);
        intent.putExtra("tipo", item.tipo);
        startActivity(intent);
    }

    private void abrirDialogBaixa(Lancamento item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirmar_baixa, null);
        builder.setView(view);

        EditText etValor = view.findViewById(R.id.etDialogValor);
        EditText etData = view.findViewById(R.id.etDialogData);
        TextView txtDesc = view.findViewById(R.id.txtItemDescricao);

        txtDesc.setText(item.descricao);
        // The watcher is attached before setText, so it also handles the prefilled text.
        etValor.addTextChangedListener(new MoneyTextWatcher(etValor));
        // The value is written with two decimals and the dot removed, e.g. 12.5 becomes "12.50"
        // and then "1250".
        etValor.setText(String.format(Locale.US, "%.2f", item.valor).replace(".", ""));

        // calB belongs to this dialog alone and starts at today; picking a date updates both calB
        // and the field, and CONFIRMAR sends calB as yyyy-MM-dd.
        Calendar calB = Calendar.getInstance();
        etData.setText(sdfDisplay.format(calB.getTime()));
        etData.setOnClickListener(v -> new DatePickerDialog(this, (dp, y, m, d) -> {
            calB.set(y, m, d);
            etData.setText(sdfDisplay.format(calB.getTime()));
        }, calB.get(Calendar.YEAR), calB.get(Calendar.MONTH), calB.get(Calendar.DAY_OF_MONTH)).show());

        builder.setPositiveButton("CONFIRMAR", (d, w) -> {
            // The amount is read back from the field's text as it stands when CONFIRMAR is
            // pressed.
            realizarBaixaApi(item, limparValor(etValor.getText().toString()), sdfApi.format(calB.getTime()));
        });
        builder.setNegativeButton("Cancelar", null);
        builder.show();
    }

    private void realizarBaixaApi(Lancamento item, double valor, String data) {
        BaixaRequest req = new BaixaRequest();
        req.uid = uid; req.id = item.id; req.tipo = item.tipo; req.valor = valor; req.data = data;
        RetrofitClient.getApi().baixarLancamento(req).enqueue(new Callback<DefaultResponse>() {
            @Override public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                // The list reloads only on HTTP success. Failures show a toast.
                if(response.isSuccessful()) { Toast.makeText(ExtratoActivity.this, "Baixa realizada!", Toast.LENGTH_SHORT).show(); carregarExtrato(); }
                else Toast.makeText(ExtratoActivity.this, "Erro: " + response.message(), Toast.LENGTH_SHORT).show();
            }
            @Override public void onFailure(Call<DefaultResponse> c, Throwable t) { Toast.makeText(ExtratoActivity.this, "Erro de conexão: " + t.getMessage(), Toast.LENGTH_SHORT).show(); }
        });
    }

    private void confirmarExclusao(Lancamento item) {
        // The third argument is always 0 here; a successful delete reloads the statement, while an
        // HTTP error or network failure only shows a toast.
        new AlertDialog.Builder(this).setTitle("Excluir").setMessage("Deseja excluir este item?")
                .setPositiveButton("Sim", (d, w) -> RetrofitClient.getApi().excluirLancamento(item.id, item.tipo, 0, uid).enqueue(new Callback<DefaultResponse>() {
                    @Override public void onResponse(Call<DefaultResponse> c, Response<DefaultResponse> r) { if(r.isSuccessful()) { Toast.makeText(ExtratoActivity.this, "Excluído!", Toast.LENGTH_SHORT).show(); carregarExtrato(); } else Toast.makeText(ExtratoActivity.this, "Erro: " + r.message(), Toast.LENGTH_SHORT).show(); }
                    @Override public void onFailure(Call<DefaultResponse> c, Throwable t) { Toast.makeText(ExtratoActivity.this, "Erro de conexão: " + t.getMessage(), Toast.LENGTH_SHORT).show(); }
                })).setNegativeButton("Não", null).show();
    }

    /**
     * Keeps only digits and commas, then turns the comma into a decimal point, so "R$ 1.250,00"
     * becomes "1250,00" and then 1250.0, with thousands dots dropped. Text that still fails to
     * parse, such as one with two commas, yields 0.0.
     */
    private double limparValor(String v) { try { return Double.parseDouble(v.replaceAll("[^0-9,]", "").replace(",", ".")); } catch(Exception e){ return 0.0; } }
}
