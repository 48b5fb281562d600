/*
 * Reads the two fields when the button is tapped and rejects a blank one on the device. Otherwise
 * it sends them through the shared Retrofit client and handles the reply in a callback, which may
 * save the user and move on or leave the screen open with a toast. RetrofitClient posts callbacks
 * to the main looper, so the callback can touch views and start the next screen directly.
 */
package com.example.nexusfinancas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.nexusfinancas.model.LoginResponse;
import com.example.nexusfinancas.model.RetrofitClient;
import com.example.nexusfinancas.model.UserLogin;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher screen. A successful login stores uid and nome in "NexusData", which every other
 * screen reads, and opens the dashboard.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText etEmail, etSenha;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etEmail = findViewById(R.id.etEmail);
        etSenha = findViewById(R.id.etSenha);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(v -> fazerLogin());
    }

    /**
     * Only the e-mail is trimmed; the password is sent exactly as typed, so leading or trailing
     * spaces count. Both must be non-empty before any request is made.
     */
    private void fazerLogin() {
        String email = etEmail.getText().toString().trim();
        String senha = etSenha.getText().toString();

        if (email.isEmpty() || senha.isEmpty()) {
            Toast.makeText(this, "Preencha e-mail e senha", Toast.LENGTH_SHORT).show();
            return;
        }

        // enqueue returns at once, so the screen stays responsive; onResponse or onFailure runs
        // later on the main thread.
        RetrofitClient.getApi().fazerLogin(new UserLogin(email, senha)).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse data = response.body();
                // A 2xx status alone is not enough: the body must have parsed and must carry
                // success true.
                if (response.isSuccessful() && data != null && data.success) {
                    getSharedPreferences("NexusData", Context.MODE_PRIVATE).edit()
                            .putInt("uid", data.uid)
                            .putString("nome", data.nome)
                            .apply();
                    startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                    // Finishing removes the login screen, so Back from the dashboard does not
                    // return here.
                    finish();
                } else {
                    // With a body, for example one with success false, the server's message is
                    // shown. On a non-2xx reply Retrofit leaves body() null, so only the status
                    // shows, as in "Erro: 500".
                    Toast.makeText(LoginActivity.this, data != null ? data.message : "Erro: " + response.code(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Reached when no HTTP reply arrives at all, such as an unreachable server; the
                // fields keep their contents for another try.
                Toast.makeText(LoginActivity.this, "Erro de conexão: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
