/*
 * One card invoice line with its installment number and total; realizado is an int.
 */
package com.example.nexusfinancas.model;

public class FaturaItem {
    public int id;
    public String descricao;
    public double valor;
    public String data_vencimento;
    public int realizado;
    public int num_parcela;
    public int total_parcelas;
    public String categoria_nome;
}
