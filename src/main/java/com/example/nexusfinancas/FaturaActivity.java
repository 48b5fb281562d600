/*
 * Shows one card's invoice for a chosen month. The card id comes from the Intent and the user id
 * comes from shared preferences. The shared Calendar dataControle is the only navigation state:
 * the arrow buttons shift it by one month and call carregarDadosFatura. That method relabels the
 * header at once, then fills the total, its colour, the item list and the pay button when the API
 * response arrives. Failed responses only show a toast and leave the previous figures on screen.
 */
package com.example.nexusfinancas;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.adapter.FaturaAdapter;
import com.example.nexusfinancas.model.FaturaItem;
import com.example.nexusfinancas.model.FaturaResponse;
import com.example.nexusfinancas.model.RetrofitClient;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaturaActivity extends AppCompatActivity {
    /**
     * Intent extra key that the caller must set to a non-zero card id, or onCreate closes the
     * screen at once.
     */
    public static final String EXTRA_CARTAO_ID = "CARTAO_ID";

    private TextView txtNomeCartao, txtMesAnoFatura, txtTotalFatura;
    private ImageButton btnAntFatura, btnProxFatura;
    private Button btnPagarFatura;
    private RecyclerView recyclerFaturaItens;

    private int uid, cartaoId;
    /**
     * Calendar.add rolls over years, so going back from January lands on December of the previous
     * year, and the request then asks for month 12 of that year.
     */
    private Calendar dataControle = Calendar.getInstance(); // Começa no mês atual
    /**
     * Replaced only after a successful response; error responses and network failures leave it
     * unchanged.
     */
    private double valorFaturaAtual = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fatura);

        // Pega dados da memória e da Intent
        uid = getSharedPreferences("NexusData", MODE_PRIVATE).getInt("uid", 0);
        // A missing extra reads as 0, which the check below treats as absent. A missing uid also
        // defaults to 0 and is sent to the API as it is.
        cartaoId = getIntent().getIntExtra(EXTRA_CARTAO_ID, 0);

        if (cartaoId == 0) {
            Toast.makeText(this, "Erro: ID do cartão não fornecido.", Toast.LENGTH_LONG).show();
            finish();
            // finish() does not stop this method, so the return keeps the view lookups and the
            // first load from running on a closing activity.
            return;
        }

        // --- Ligações ao XML ---
        txtNomeCartao = findViewById(R.id.txtNomeCartao);
        txtMesAnoFatura = findViewById(R.id.txtMesAnoFatura);
        txtTotalFatura = findViewById(R.id.txtTotalFatura);
        btnAntFatura = findViewById(R.id.btnAntFatura);
        btnProxFatura = findViewById(R.id.btnProxFatura);
        btnPagarFatura = findViewById(R.id.btnPagarFatura);
        recyclerFaturaItens = findViewById(R.id.recyclerFaturaItens);

        // RecyclerView
        recyclerFaturaItens.setLayoutManager(new LinearLayoutManager(this));

        // Listener do Botão Pagar
        btnPagarFatura.setOnClickListener(v -> {
            Toast.makeText(this, "Funcionalidade em desenvolvimento", Toast.LENGTH_SHORT).show();
        });

        // Listeners de Navegação de Mês
        btnAntFatura.setOnClickListener(v -> {
            dataControle.add(Calendar.MONTH, -1);
            carregarDadosFatura();
        });

        btnProxFatura.setOnClickListener(v -> {
            dataControle.add(Calendar.MONTH, 1);
            carregarDadosFatura();
        });

        // Carga inicial
        carregarDadosFatura();
    }

    private void carregarDadosFatura() {
        // Calendar.MONTH is zero-based, so the API receives months 1 to 12.
        int mes = dataControle.get(Calendar.MONTH) + 1;
        int ano = dataControle.get(Calendar.YEAR);

        // Atualiza textos de mês/ano
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM / yyyy", new Locale("pt", "BR"));
        String textoData = sdf.format(dataControle.getTime());
        // Month names come out in lower case for pt-BR, so only the first character is raised, as
        // in "março" becoming "Março". The label changes before the request, so the old figures
        // can briefly sit under the new month.
        txtMesAnoFatura.setText(textoData.substring(0, 1).toUpperCase() + textoData.substring(1));

        // Bloco de chamada API
        RetrofitClient.getApi().getFaturaItens(uid, cartaoId, mes, ano).enqueue(new Callback<FaturaResponse>() {
            @Override
            public void onResponse(Call<FaturaResponse> call, Response<FaturaResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<FaturaItem> itens = response.body().itens;

                    // A null list is shown as an empty month, so the total, list and button of
                    // the previous load do not stay under the new month's label.
                    if (itens == null) {
                        Toast.makeText(FaturaActivity.this, "Nenhum item encontrado.", Toast.LENGTH_SHORT).show();
                        itens = new ArrayList<>();
                    }

                    // Calcula o total e verifica itens pendentes
                    double total = 0.0;
                    int itensPendentes = 0;
                    // Example: an item of 100.0 with realizado 1 and one of 50.0 with realizado 0
                    // give total 150.0 and one pending item. The total then turns red, and the
                    // button is enabled and reads "PAGAR FATURA". Any realizado value other than 0
                    // counts as paid.
                    for (FaturaItem item : itens) {
                        total += item.valor;
                        if (item.realizado == 0) { // 0 significa "não pago/não realizado"
                            itensPendentes++;
                        }
                    }

                    valorFaturaAtual = total; // Guarda o valor total

                    // Atualiza o Total e a Cor
                    NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                    txtTotalFatura.setText(nf.format(total));
                    // Red while any item is unpaid; green only when none are, which includes an
                    // empty month.
                    txtTotalFatura.setTextColor(itensPendentes > 0 ? Color.RED : Color.parseColor("#198754")); // Vermelho/Verde

                    // Preenche a lista
                    FaturaAdapter adapter = new FaturaAdapter(itens);
                    // A fresh adapter on each load replaces the previous month's list entirely.
                    recyclerFaturaItens.setAdapter(adapter);

                    // Habilita o botão Pagar SOMENTE se houver itens pendentes
                    btnPagarFatura.setEnabled(itensPendentes > 0 && total > 0);
                    // The button also needs total above 0, so unpaid items summing to zero stay
                    // disabled. An empty month has no pending items, so it reads "FATURA PAGA" and
                    // is disabled.
                    if (itensPendentes == 0) {
                        btnPagarFatura.setText("FATURA PAGA");
                    } else {
                        btnPagarFatura.setText("PAGAR FATURA");
                    }

                } else {
                    // HTTP errors and empty bodies only toast, so the previous month's total and
                    // list remain under the already changed header.
                    Toast.makeText(FaturaActivity.this, "Erro: " + response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FaturaResponse> call, Throwable t) {
                Toast.makeText(FaturaActivity.this, "Erro de rede: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
