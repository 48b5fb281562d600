/*
 * Declares the Retrofit endpoints the app calls on its server. Each method maps to a PHP script
 * path relative to the client's base URL. GET methods send their arguments as query parameters,
 * and POST methods serialize a request object as the body. Each returns a Call that sends nothing
 * until it is executed or enqueued. Every call except fazerLogin carries a uid, matching the uid
 * field that LoginResponse returns.
 */
package com.example.nexusfinancas.model;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    // Autenticação
    @POST("login.php")
    Call<LoginResponse> fazerLogin(@Body UserLogin body);

    // Dashboard e Extrato
    @GET("dashboard.php")
    Call<DashboardResponse> getDashboard(@Query("uid") int uid);

    /**
     * The statement read is a POST, so its account and date-range filter travels in the body as an
     * ExtratoRequest rather than in the query.
     */
    @POST("extrato.php")
    Call<ExtratoResponse> getExtrato(@Body ExtratoRequest body);

    // Lançamentos
    @GET("dados_lancamento.php")
    Call<DadosLancamentoResponse> getDadosLancamento(@Query("uid") int uid);

    /**
     * Creating an entry and recording a payment both answer with the generic success/message
     * DefaultResponse.
     */
    @POST("salvar_lancamento.php")
    Call<DefaultResponse> salvarLancamento(@Body LancamentoRequest body);

    @POST("baixar_lancamento.php")
    Call<DefaultResponse> baixarLancamento(@Body BaixaRequest body);

    /**
     * Deletion goes through GET with all four values in the query string; all is an int, not a
     * boolean, so callers pass a number.
     */
    @GET("excluir_lancamento.php")
    Call<DefaultResponse> excluirLancamento(
            @Query("id") int id,
            @Query("tipo") String tipo,
            @Query("all") int all,
            @Query("uid") int uid
    );

    /**
     * The reply is parsed straight into a Lancamento with no success wrapper, so a failure shows
     * only in the HTTP result or in default field values.
     */
    @GET("get_lancamento_detalhe.php")
    Call<Lancamento> getLancamentoDetalhe(
            @Query("id") int id,
            @Query("uid") int uid,
            @Query("tipo") String tipo
    );

    @POST("realizar_transferencia.php")
    Call<DefaultResponse> realizarTransferencia(@Body TransferenciaRequest body);

    // Módulo de Contas (Tabela de Saldos)
    @GET("contas_balances.php")
    Call<ContasResponse> getContasBalances(
            @Query("uid") int uid,
            @Query("mes") int mes,
            @Query("ano") int ano
    );

    /**
     * The new account's name and opening balance go in a ContaRequest body.
     */
    @POST("salvar_conta.php")
    Call<DefaultResponse> salvarConta(@Body ContaRequest body);

    // Módulo de Fatura
    @GET("fatura_itens.php")
    Call<FaturaResponse> getFaturaItens(
            @Query("uid") int uid,
            @Query("cartao_id") int cartaoId,
            @Query("mes") int mes,
            @Query("ano") int ano
    );

    @GET("cartoes.php")
    Call<CartoesResponse> getCartoes(@Query("uid") int uid);

    /**
     * One request fetches accounts, cards and both category lists at once.
     */
    @GET("get_auxiliares.php")
    Call<AuxiliarResponse> getAuxiliares(@Query("uid") int uid);
}
