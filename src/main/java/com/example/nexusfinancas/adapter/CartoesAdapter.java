/*
 * Shows credit card summaries in a RecyclerView, one row per Cartao, with its name, its limit in
 * Brazilian reais and its closing and due days. onCreateViewHolder inflates the row layout, and
 * the ViewHolder looks up the row's views once. onBindViewHolder then fills those views from the
 * item at the given position. Taps on a row are passed to the OnItemClickListener given to the
 * constructor.
 */
package com.example.nexusfinancas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nexusfinancas.R;
import com.example.nexusfinancas.model.Cartao;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CartoesAdapter extends RecyclerView.Adapter<CartoesAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so getItemCount and binding see the caller's list as it is
     * whenever the RecyclerView asks.
     */
    private final List<Cartao> lista;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Cartao cartao);
    }

    public CartoesAdapter(List<Cartao> lista, OnItemClickListener listener) {
        this.lista = lista;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cartao_summary, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Cartao item = lista.get(position);
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

        holder.txtNomeCartao.setText(item.nome);
        // pt-BR currency formatting turns a limite of 1500.0 into text such as "R$ 1.500,00".
        holder.txtLimite.setText(nf.format(item.limite));

        // Exibindo os dias de fechamento e vencimento
        holder.txtDiaFechamento.setText("Dia " + item.dia_fechamento);
        holder.txtDiaVencimento.setText("Dia " + item.dia_vencimento);

        // Clique no item
        holder.itemView.setOnClickListener(v -> {
            listener.onItemClick(item);
        });
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtNomeCartao, txtLimite, txtDiaFechamento, txtDiaVencimento;
        ImageView imgBandeira;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNomeCartao = itemView.findViewById(R.id.txtNomeCartao);
            txtLimite = itemView.findViewById(R.id.txtLimite);
            txtDiaFechamento = itemView.findViewById(R.id.txtDiaFechamento);
            txtDiaVencimento = itemView.findViewById(R.id.txtDiaVencimento);
            imgBandeira = itemView.findViewById(R.id.imgBandeira);
        }
    }
}
