/*
 * Lists account balances in a RecyclerView, one row per ContaBalance, with no click handling. Each
 * row shows the account name and four amounts in Brazilian reais: the current balance, the amount
 * to pay, the amount to receive and the month's projection. The current balance and the projection
 * also get a color chosen by their sign, while the other two amounts keep the layout's color.
 */
package com.example.nexusfinancas.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.R;
import com.example.nexusfinancas.model.ContaBalance;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ContasAdapter extends RecyclerView.Adapter<ContasAdapter.ViewHolder> {

    /**
     * Kept by reference, so the item count and the bound data follow whatever the caller's list
     * holds when the RecyclerView asks.
     */
    private final List<ContaBalance> lista;

    public ContasAdapter(List<ContaBalance> lista) {
        this.lista = lista;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_conta_balance, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContaBalance item = lista.get(position);
        // A new pt-BR currency formatter is built on each bind, so an a_pagar of 89.9 prints as
        // "R$ 89,90".
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

        holder.txtNomeConta.setText(item.nome);

        // 1. Saldo Atual (Azul ou Vermelho dependendo se é positivo/negativo)
        holder.txtSaldoAtual.setText(nf.format(item.saldo_atual));
        // Zero counts as non-negative, so a balance of 0.0 shows blue and -0.01 shows red. Both
        // branches set a color, because a recycled row would otherwise keep the color of the row
        // it showed before.
        holder.txtSaldoAtual.setTextColor(item.saldo_atual >= 0 ? Color.parseColor("#0d6efd") : Color.RED);

        // 2. A Pagar
        holder.txtAPagar.setText(nf.format(item.a_pagar));

        // 3. A Receber
        holder.txtAReceber.setText(nf.format(item.a_receber));

        // 4. Projeção
        holder.txtProjecao.setText(nf.format(item.projecao_mes));
        // Projeção: Verde se sobrou dinheiro, Vermelho se faltou (negativo)
        holder.txtProjecao.setTextColor(item.projecao_mes >= 0 ? Color.parseColor("#198754") : Color.RED);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtNomeConta, txtSaldoAtual, txtAPagar, txtAReceber, txtProjecao;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNomeConta = itemView.findViewById(R.id.txtNomeConta);
            txtSaldoAtual = itemView.findViewById(R.id.txtSaldoAtual);
            txtAPagar = itemView.findViewById(R.id.txtAPagar);
            txtAReceber = itemView.findViewById(R.id.txtAReceber);
            txtProjecao = itemView.findViewById(R.id.txtProjecao);
        }
    }
}
