/*
 * Lists the signed-in user's cards and opens a card's invoice screen when one is tapped. The user
 * id is read once from the "NexusData" preferences in onCreate and passed to carregarCartoes. That
 * method runs in onCreate and again in every onResume, so the list is fetched on first display and
 * again whenever the user returns. Each successful load builds a new CartoesAdapter with this
 * activity as its OnItemClickListener, and onItemClick passes the card id on to FaturaActivity.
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

import com.example.nexusfinancas.adapter.CartoesAdapter;
import com.example.nexusfinancas.model.Cartao;
import com.example.nexusfinancas.model.CartoesResponse;
import com.example.nexusfinancas.model.RetrofitClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartoesActivity extends AppCompatActivity implements CartoesAdapter.OnItemClickListener {

    private RecyclerView recyclerCartoes;
    private FloatingActionButton fabNovoCartao;
    /**
     * Holds 0 when no "uid" is stored, and that 0 is then sent to the API as is.
     */
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoes);

        SharedPreferences sp = getSharedPreferences("NexusData", Context.MODE_PRIVATE);
        uid = sp.getInt("uid", 0);

        recyclerCartoes = findViewById(R.id.recyclerCartoes);
        fabNovoCartao = findViewById(R.id.fabNovoCartao);

        recyclerCartoes.setLayoutManager(new LinearLayoutManager(this));

        fabNovoCartao.setOnClickListener(v -> {
            Toast.makeText(this, "Abrir formulário para novo cartão...", Toast.LENGTH_SHORT).show();
        });

        carregarCartoes();
    }

    @Override
    public void onItemClick(Cartao cartao) {
        // Navega para a FaturaActivity, passando o ID do cartão selecionado
        Intent intent = new Intent(this, FaturaActivity.class);
        intent.putExtra(FaturaActivity.EXTRA_CARTAO_ID, cartao.id); // Envia o ID do cartão
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        carregarCartoes();
    }

    private void carregarCartoes() {
        // Retrofit's enqueue runs the request in the background and delivers onResponse or
        // onFailure on the Android main thread, so the callbacks can touch views directly.
        RetrofitClient.getApi().getCartoes(uid).enqueue(new Callback<CartoesResponse>() {
            @Override
            public void onResponse(Call<CartoesResponse> call, Response<CartoesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    CartoesResponse data = response.body();
                    // A reply with success false or without a cartoes list still swaps in an empty
                    // adapter below, so cards from an earlier load do not stay on screen.
                    if (data.success && data.cartoes != null) {

                        // Passa a activity como listener no construtor do adaptador
                        CartoesAdapter adapter = new CartoesAdapter(data.cartoes, CartoesActivity.this);
                        recyclerCartoes.setAdapter(adapter);
                    } else {
                        Toast.makeText(CartoesActivity.this, "Nenhum cartão encontrado.", Toast.LENGTH_LONG).show();
                        recyclerCartoes.setAdapter(new CartoesAdapter(Collections.emptyList(), CartoesActivity.this));
                    }
                } else {
                    // On an HTTP error or an empty body the current adapter is left as it is, so
                    // the last loaded list stays visible under the toast.
                    Toast.makeText(CartoesActivity.this, "Erro de resposta: " + response.code(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CartoesResponse> call, Throwable t) {
                Toast.makeText(CartoesActivity.this, "Erro de rede ao buscar cartões: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
