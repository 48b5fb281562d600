/*
 * Renders a statement of entries in a RecyclerView, one row per Lancamento, and inflates rows with
 * the Context passed in. Each bind formats the amount and the running balance as Brazilian reais
 * and shortens the API date to day/month. It picks a category label and an origin label, each with
 * a fallback. It styles the arrow icon, the amount color and the reconciliation icon from the
 * entry's type and its realizado flag. Row taps go to the OnItemClickListener supplied in the
 * constructor.
 */
package com.example.nexusfinancas.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.R;
import com.example.nexusfinancas.model.Lancamento;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExtratoAdapter extends RecyclerView.Adapter<ExtratoAdapter.ViewHolder> {

    private List<Lancamento> lista;
    private Context context;
    /**
     * One formatter is shared by every bind of this adapter, and a valor of 42.5 prints as "R$
     * 42,50".
     */
    private NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    // Interface de clique
    public interface OnItemClickListener {
        void onItemClick(Lancamento item);
    }
    private OnItemClickListener listener;

    public ExtratoAdapter(Context context, List<Lancamento> lista, OnItemClickListener listener) {
        this.context = context;
        this.lista = lista;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_extrato, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Lancamento item = lista.get(position);

        holder.txtDescricao.setText(item.descricao);
        holder.txtValor.setText(nf.format(item.valor));

        // --- Formatação da Data (Dia/Mês) ---
        try {
            // Incoming dates are parsed as yyyy-MM-dd and shown as dd/MM, day before month.
            // Locale.US keeps the parsing independent of the device language.
            SimpleDateFormat sdfApi = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat sdfView = new SimpleDateFormat("dd/MM", new Locale("pt", "BR"));
            Date data = sdfApi.parse(item.data);
            holder.txtData.setText(sdfView.format(data));
        } catch (Exception e) {
            // Any failure lands here, including a null or malformed data string, and the raw value
            // is then shown unchanged.
            holder.txtData.setText(item.data); // Fallback se der erro
        }

        // --- Categoria e Origem ---
        if (item.categoria != null) {
            holder.txtCategoria.setText(item.categoria);
        } else {
            // Only a null categoria falls back to "Geral". An empty string is shown as empty.
            holder.txtCategoria.setText("Geral");
        }

        // A non-empty cartao takes precedence over the account. Otherwise the account name is
        // shown, or the word "Conta" when conta is null.
        if (item.cartao != null && !item.cartao.isEmpty()) {
            holder.txtOrigem.setText("Cartão: " + item.cartao);
        } else {
            holder.txtOrigem.setText(item.conta != null ? item.conta : "Conta");
        }

        // --- Saldo Acumulado ---
        holder.txtSaldoApos.setText("Saldo: " + nf.format(item.saldoApos));

        // --- Ícones e Cores Dinâmicas ---
        if ("renda".equalsIgnoreCase(item.tipo)) {
            // ENTRADA: Seta pra cima, Verde
            holder.imgIcone.setImageResource(android.R.drawable.arrow_up_float);
            holder.imgIcone.setColorFilter(Color.parseColor("#198754")); // Verde escuro
            holder.txtValor.setTextColor(Color.parseColor("#198754"));
        } else {
            // SAÍDA: Seta pra baixo, Vermelho
            holder.imgIcone.setImageResource(android.R.drawable.arrow_down_float);
            // This branch handles every tipo other than "renda" in any letter case, including
            // null, so unknown types display as outgoing.
            holder.imgIcone.setColorFilter(Color.parseColor("#dc3545")); // Vermelho
            holder.txtValor.setTextColor(Color.parseColor("#dc3545"));
        }

        // --- Status da Conciliação ---
        if (item.realizado == 1) {
            // Se está Conciliado, uso um "Check" (V)
            holder.iconStatus.setImageResource(R.drawable.ic_check_preto);
            // Clearing the filter is needed because a recycled row may still carry the red filter
            // set by the other branch.
            holder.iconStatus.clearColorFilter(); // Sem filtro
        } else {
            // Se NÃO está Conciliado, uso um checkbox vazio
            holder.iconStatus.setImageResource(android.R.drawable.checkbox_off_background);
            // Only a realizado of exactly 1 counts as reconciled, so 0 or any other value shows
            // the empty red checkbox.
            holder.iconStatus.setColorFilter(Color.parseColor("#dc3545")); // Vermelho
        }

        // Clique no item
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtData, txtDescricao, txtValor, txtCategoria, txtOrigem, txtSaldoApos;
        ImageView imgIcone, iconStatus;

        /**
         * Each row view is looked up once per holder, so later binds do not search the view
         * hierarchy again.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtData = itemView.findViewById(R.id.txtData);
            txtDescricao = itemView.findViewById(R.id.txtDescricao);
            txtValor = itemView.findViewById(R.id.txtValor);
            txtCategoria = itemView.findViewById(R.id.txtCategoria);
            txtOrigem = itemView.findViewById(R.id.txtOrigem);
            txtSaldoApos = itemView.findViewById(R.id.txtSaldoApos);
            imgIcone = itemView.findViewById(R.id.imgIcone);
            iconStatus = itemView.findViewById(R.id.iconStatus);
        }
    }
}
