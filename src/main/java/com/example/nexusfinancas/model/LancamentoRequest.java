/*
 * Save body for an entry, with installment and repeat counts.
 */
package com.example.nexusfinancas.model;

// Payload para salvar lançamento
public class LancamentoRequest {
    /**
     * An int, so an unset id is sent as 0.
     */
    public int id;

    public int uid;
    public int realizado;
    public String tipo;

    // Campos para Cartão
    public Integer cartao_id;

    public Integer conta_id;
    public Integer cat_id;
    public String descricao;
    public double valor;
    public String data_vencimento;
    public int parcelas;
    public int repetir;
    public int meses_recorrencia;
}
