/*
 * Invoice payment body: a card, a month and year, the paying account, the date and the total.
 */
package com.example.nexusfinancas.model;

public class PagamentoFaturaRequest {
    public int uid;
    public int cartao_id;
    public int mes;
    public int ano;
    public String data_pagamento;
    public int conta_pagamento_id;
    public double valor_total;
}
