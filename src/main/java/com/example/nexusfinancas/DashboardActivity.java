/*
 * Home screen after login. It greets the user, shows the current balance, the month's income and
 * expenses and a history list, and links to the statement, accounts and cards screens and to a
 * new-entry form. User id and name come from the "NexusData" preferences. loadDashboardData
 * fetches the figures with that id and runs in onCreate and again on each onResume, so the totals
 * pick up entries added in other screens. Logout wipes those preferences and returns to the login
 * screen.
 */
package com.example.nexusfinancas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.adapter.HistoricoAdapter;
import com.example.nexusfinancas.model.DashboardResponse;
import com.example.nexusfinancas.model.RetrofitClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardActivity extends AppCompatActivity {

    private TextView txtOla, txtSaldo, txtEntradas, txtSaidas;
    private Button btnLogout;
    private FloatingActionButton fabAdicionar;
    private RecyclerView recyclerHistorico;
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        SharedPreferences sp = getSharedPreferences("NexusData", Context.MODE_PRIVATE);
        uid = sp.getInt("uid", 0);
        // Falls back to "Usuário" when no name is stored, so the greeting always has a name.
        String nome = sp.getString("nome", "Usuário");

        txtOla = findViewById(R.id.txtOla);
        txtSaldo = findViewById(R.id.txtSaldo);
        txtEntradas = findViewById(R.id.txtEntradas);
        txtSaidas = findViewById(R.id.txtSaidas);
        btnLogout = findViewById(R.id.btnLogout);
        recyclerHistorico = findViewById(R.id.recyclerHistorico);
        fabAdicionar = findViewById(R.id.fabAdicionar);

        recyclerHistorico.setLayoutManager(new LinearLayoutManager(this));
        txtOla.setText("Olá, " + nome);

        setupNavigation();

        btnLogout.setOnClickListener(v -> {
            // clear() removes every key in "NexusData", including uid and nome, which the other
            // screens read; apply() writes the change in the background.
            sp.edit().clear().apply();
            Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
            startActivity(intent);
            // finish() drops the dashboard from the back stack, so Back from the login screen does
            // not return to it.
            finish();
        });

        fabAdicionar.setOnClickListener(v -> {
            startActivity(new Intent(DashboardActivity.this, NovoLancamentoActivity.class));
        });

        loadDashboardData();
    }

    /**
     * Each button starts its screen on top of the dashboard without finishing it, so Back returns
     * here and onResume reloads the data.
     */
    private void setupNavigation() {
        // Ir para o Extrato
        findViewById(R.id.btnNavExtrato).setOnClickListener(v -> {
            startActivity(new Intent(this, ExtratoActivity.class));
        });

        findViewById(R.id.btnNavContas).setOnClickListener(v -> {
            startActivity(new Intent(this, ContasActivity.class));
        });

        findViewById(R.id.btnNavCartoes).setOnClickListener(v -> {
            startActivity(new Intent(this, CartoesActivity.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDashboardData(); // Recarrega a cada vez que volta para a tela
    }

    private void loadDashboardData() {
        RetrofitClient.getApi().getDashboard(uid).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    DashboardResponse data = response.body();
                    // When success is false, or on an HTTP error or empty body, nothing on screen
                    // changes and no message is shown; only a network failure produces a toast.
                    if (data.success) {
                        // pt-BR currency formatting renders 1234.5 as R$ 1.234,50.
                        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                        txtSaldo.setText(nf.format(data.saldo_atual));
                        txtEntradas.setText(nf.format(data.entradas_mes));
                        txtSaidas.setText(nf.format(data.saidas_mes));

                        // A null historico shows an empty history, so no rows of the previous
                        // load stay in place.
                        HistoricoAdapter adapter = new HistoricoAdapter(data.historico != null ? data.historico : new ArrayList<>(), DashboardActivity.this);
                        recyclerHistorico.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                Toast.makeText(DashboardActivity.this, "Erro ao conectar", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
