/*
 * Statement reply: the entries plus the balance before the period and the overall realized
 * balance.
 */
package com.example.nexusfinancas.model;

import java.util.List;

// Estrutura da resposta do Servidor
public class ExtratoResponse {
    public boolean success;
    public List<Lancamento> lancamentos;
    public double saldo_anterior;
    public double saldo_geral_realizado;
}
