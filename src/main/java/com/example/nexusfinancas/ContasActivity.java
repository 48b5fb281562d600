/*
 * Shows the user's accounts with their balances for the current month, and opens the
 * account/transfer screen from the floating button. carregarContas reads the current month and
 * year, sends them with the stored user id, and replaces the list adapter when the reply succeeds.
 * It runs in onCreate and again in each onResume, so coming back from the new-account screen shows
 * fresh balances.
 */
package com.example.nexusfinancas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.adapter.ContasAdapter;
import com.example.nexusfinancas.model.ContasResponse;
import com.example.nexusfinancas.model.RetrofitClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContasActivity extends AppCompatActivity {

    private RecyclerView recyclerContas;
    private FloatingActionButton fabNovaConta;
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contas);

        SharedPreferences sp = getSharedPreferences("NexusData", Context.MODE_PRIVATE);
        // Defaults to 0 when no "uid" is stored in the shared "NexusData" preferences.
        uid = sp.getInt("uid", 0);

        recyclerContas = findViewById(R.id.recyclerContas);
        fabNovaConta = findViewById(R.id.fabNovaConta);

        recyclerContas.setLayoutManager(new LinearLayoutManager(this));

        fabNovaConta.setOnClickListener(v -> {
            // Abre a tela de Transferência/Conta
            Intent intent = new Intent(this, NovaContaTransferenciaActivity.class);
            startActivity(intent);
        });

        carregarContas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        carregarContas(); // Recarrega a lista ao voltar para a tela
    }

    private void carregarContas() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so a January clock gives 0 and the request carries 1.
        int mes = cal.get(Calendar.MONTH) + 1;
        int ano = cal.get(Calendar.YEAR);

        RetrofitClient.getApi().getContasBalances(uid, mes, ano).enqueue(new Callback<ContasResponse>() {
            @Override
            public void onResponse(Call<ContasResponse> call, Response<ContasResponse> response) {
                // Needs HTTP success, a non-null body and success true; if any of these fails, the
                // old adapter stays and a toast is shown.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    ContasResponse data = response.body();
                    ContasAdapter adapter = new ContasAdapter(data.contas);
                    recyclerContas.setAdapter(adapter);
                } else {
                    // When HTTP succeeds but success is false, response.message() is the HTTP
                    // status text, not a reason taken from the body.
                    Toast.makeText(ContasActivity.this, "Erro ao carregar contas: " + response.message(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ContasResponse> call, Throwable t) {
                Toast.makeText(ContasActivity.this, "Erro de rede: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
