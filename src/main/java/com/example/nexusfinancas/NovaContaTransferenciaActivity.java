/*
 * Offers two forms on one screen, chosen by a radio toggle: one creates an account with a starting
 * balance, the other moves money between two existing accounts on a chosen date. Both money fields
 * are formatted by MoneyTextWatcher, and limparValorMoeda turns their text back into a number
 * before validation. onCreate fetches the account list once for the origin and destination
 * spinners. The transfer date lives in the shared Calendar calendario: the date picker writes it
 * and realizarTransferencia reads it. Each save sends one request and closes the screen only when
 * the server reports success.
 */
package com.example.nexusfinancas;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.nexusfinancas.model.ContaRequest;
import com.example.nexusfinancas.model.DadosLancamentoResponse;
import com.example.nexusfinancas.model.DefaultResponse;
import com.example.nexusfinancas.model.GenericItem;
import com.example.nexusfinancas.model.RetrofitClient;
import com.example.nexusfinancas.model.TransferenciaRequest;
import com.example.nexusfinancas.tools.MoneyTextWatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NovaContaTransferenciaActivity extends AppCompatActivity {

    RadioGroup rgToggle;
    LinearLayout formNovaConta, formTransferencia;

    EditText etNomeConta, etSaldoInicial;
    Button btnSalvarConta;

    Spinner spOrigem, spDestino;
    EditText etValorTransferencia, etDataTransferencia;
    Button btnTransferir;

    int uid;
    /**
     * Starts at the current date, matching the text onCreate puts in etDataTransferencia, so a
     * transfer sent without opening the picker uses today.
     */
    Calendar calendario = Calendar.getInstance();
    /**
     * Replaced by the server's list once it loads; that list backs the single adapter used by both
     * spinners.
     */
    List<GenericItem> listaContas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nova_conta_transferencia);

        SharedPreferences prefs = getSharedPreferences("NexusData", MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);

        // Vínculos
        rgToggle = findViewById(R.id.rgToggle);
        formNovaConta = findViewById(R.id.formNovaConta);
        formTransferencia = findViewById(R.id.formTransferencia);

        // Nova Conta
        etNomeConta = findViewById(R.id.etNomeConta);
        etSaldoInicial = findViewById(R.id.etSaldoInicial);
        btnSalvarConta = findViewById(R.id.btnSalvarConta);
        etSaldoInicial.addTextChangedListener(new MoneyTextWatcher(etSaldoInicial));

        // Transferência
        spOrigem = findViewById(R.id.spOrigem);
        spDestino = findViewById(R.id.spDestino);
        etValorTransferencia = findViewById(R.id.etValorTransferencia);
        etDataTransferencia = findViewById(R.id.etDataTransferencia);
        btnTransferir = findViewById(R.id.btnTransferir);
        etValorTransferencia.addTextChangedListener(new MoneyTextWatcher(etValorTransferencia));

        // Alternância entre "Nova Conta" e "Transferência"
        rgToggle.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than rbNovaConta shows the transfer form.
            if (checkedId == R.id.rbNovaConta) {
                formNovaConta.setVisibility(View.VISIBLE);
                formTransferencia.setVisibility(View.GONE);
            } else {
                formNovaConta.setVisibility(View.GONE);
                formTransferencia.setVisibility(View.VISIBLE);
            }
        });

        ((RadioButton) findViewById(R.id.rbNovaConta)).setChecked(true);
        // Checking rbNovaConta fires the listener only if it was not already checked, so the
        // transfer form is also hidden explicitly here.
        formTransferencia.setVisibility(View.GONE);

        // Carrega as contas para os Spinners de origem e destino
        carregarContasParaSpinners();

        // Seleção de data (para transferência)
        etDataTransferencia.setText(getFormattedDateBR(new Date()));
        etDataTransferencia.setOnClickListener(v -> showDatePickerDialog(etDataTransferencia));
        // Not focusable, so a tap opens the date picker instead of the keyboard, and the date can
        // only be set through the picker.
        etDataTransferencia.setFocusable(false);

        // Ações
        btnSalvarConta.setOnClickListener(v -> salvarNovaConta());
        btnTransferir.setOnClickListener(v -> realizarTransferencia());
    }

    // --- UTILITÁRIOS ---
    private void showDatePickerDialog(EditText editText) {
        // The picker opens on the date held in calendario and writes the choice back into it. The
        // text field is display only; realizarTransferencia reads the date from calendario.
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            calendario.set(Calendar.YEAR, year);
            calendario.set(Calendar.MONTH, month);
            calendario.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            editText.setText(getFormattedDateBR(calendario.getTime()));
        }, calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH), calendario.get(Calendar.DAY_OF_MONTH)).show();
    }

    private String getFormattedDateBR(Date date) {
        // dd/MM/yyyy is used for display only; the API receives yyyy-MM-dd.
        return new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR")).format(date);
    }

    private Double limparValorMoeda(String valorFormatado) {
        try {
            // Keeps digits and commas, then turns the comma into a decimal point: "R$ 1.234,56"
            // becomes "1234,56" and then 1234.56. Minus signs are dropped as well, so the result
            // is never negative.
            String valorLimpo = valorFormatado.replaceAll("[^0-9,]", "").replace(",", ".");
            return Double.parseDouble(valorLimpo);
        } catch (Exception e) {
            // Text that leaves nothing to parse, such as an empty field, or text with more than
            // one comma yields 0.0 instead of an error.
            return 0.0;
        }
    }

    // --- API ---
    private void carregarContasParaSpinners() {
        RetrofitClient.getApi().getDadosLancamento(uid).enqueue(new Callback<DadosLancamentoResponse>() {
            @Override
            public void onResponse(Call<DadosLancamentoResponse> call, Response<DadosLancamentoResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Only a successful response fills the spinners. An error status leaves them
                    // empty with no message; only a network failure shows a toast.
                    listaContas = response.body().contas;
                    // Usa adapter simples para os Spinners (lista de contas)
                    ArrayAdapter<GenericItem> adapter = new ArrayAdapter<>(NovaContaTransferenciaActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, listaContas);
                    // Both spinners share one adapter over the same list and show each item
                    // through its toString. Each starts on the first account, so the user must
                    // change one of them before a transfer passes the same-account check.
                    spOrigem.setAdapter(adapter);
                    spDestino.setAdapter(adapter);
                }
            }
            @Override public void onFailure(Call<DadosLancamentoResponse> call, Throwable t) {
                Toast.makeText(NovaContaTransferenciaActivity.this, "Erro ao carregar listas", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void salvarNovaConta() {
        String nome = etNomeConta.getText().toString().trim();
        Double saldo = limparValorMoeda(etSaldoInicial.getText().toString());

        // An empty balance field parses to 0.0 and passes, so only the name is actually required
        // and an account can start at zero.
        if (nome.isEmpty() || saldo < 0) {
            Toast.makeText(this, "Preencha o nome e um saldo válido.", Toast.LENGTH_SHORT).show();
            return;
        }

        ContaRequest req = new ContaRequest();
        req.uid = uid;
        req.nome = nome;
        req.saldo_inicial = saldo;

        RetrofitClient.getApi().salvarConta(req).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                // The body must report success. An HTTP success whose body has success false falls
                // through to the error branch and shows the server's message.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    Toast.makeText(NovaContaTransferenciaActivity.this, "Conta salva!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // When the body is null, as with any HTTP error status, the fixed "Servidor
                    // inacessível" text is shown instead of a server message.
                    Toast.makeText(NovaContaTransferenciaActivity.this, "Erro: " + (response.body() != null ? response.body().message : "Servidor inacessível"), Toast.LENGTH_LONG).show();
                }
            }
            @Override public void onFailure(Call<DefaultResponse> call, Throwable t) {
                Toast.makeText(NovaContaTransferenciaActivity.this, "Erro de conexão: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void realizarTransferencia() {
        // getSelectedItem returns null while the list is not loaded or is empty, and the check
        // below rejects that case.
        GenericItem origem = (GenericItem) spOrigem.getSelectedItem();
        GenericItem destino = (GenericItem) spDestino.getSelectedItem();
        Double valor = limparValorMoeda(etValorTransferencia.getText().toString());
        // Locale.US keeps the digits of this API date ASCII, whatever the device locale.
        String data = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendario.getTime());

        // Since limparValorMoeda never returns a negative, the value test rejects only an empty or
        // zero amount. The id comparison rejects picking the same account on both sides.
        if (origem == null || destino == null || origem.id == destino.id || valor <= 0) {
            Toast.makeText(this, "Selecione contas diferentes e valor > 0.", Toast.LENGTH_SHORT).show();
            return;
        }

        TransferenciaRequest req = new TransferenciaRequest();
        req.uid = uid;
        req.conta_origem_id = origem.id;
        req.conta_destino_id = destino.id;
        req.valor = valor;
        req.data = data;

        RetrofitClient.getApi().realizarTransferencia(req).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                // Follows the same success rule as salvarNovaConta. On failure the screen stays
                // open, with the fields as typed, so the user can correct them and retry.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    Toast.makeText(NovaContaTransferenciaActivity.this, "Transferência efetuada!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(NovaContaTransferenciaActivity.this, "Erro: " + (response.body() != null ? response.body().message : "Servidor inacessível"), Toast.LENGTH_LONG).show();
                }
            }
            @Override public void onFailure(Call<DefaultResponse> call, Throwable t) {
                Toast.makeText(NovaContaTransferenciaActivity.this, "Erro de conexão: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
