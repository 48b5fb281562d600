/*
 * Dashboard reply with the current balance, the month's income and spending, and a history list.
 */
package com.example.nexusfinancas.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashboardResponse {
    public boolean success;
    @SerializedName("saldo_atual") public double saldo_atual;
    @SerializedName("entradas_mes") public double entradas_mes;
    @SerializedName("saidas_mes") public double saidas_mes;
    public List<ItemHistorico> historico;

    /**
     * A static nested class, so Gson can build it with no DashboardResponse instance.
     */
    public static class ItemHistorico {
        public String tipo;
        public String descricao;
        public double valor;
        public String data_vencimento;
    }
}
