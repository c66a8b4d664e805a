/*
 * Turns a list into RecyclerView rows that all use one layout. Subclasses fill each row in the
 * two-argument onBindViewHolder. They name their holder class as the second type argument, and
 * onCreateViewHolder(View) builds that class through its (View) constructor using reflection. Each
 * bind attaches a click handler to the row, which passes the row's current position and its bound
 * item to the listener set through setClickListener.
 */
package com.talsaza.femas.common.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseQuickAdapter<D, V extends BaseViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private OnClickListener<D> clickListener;
  /**
   * Held by reference, not copied; a null list gives zero items.
   */
  private final List<D> data;
  private final int layoutResId;

  public BaseQuickAdapter(List<D> list, int layoutResId) {
    this.data = list;
    this.layoutResId = layoutResId;
  }

  private void dispatchItemClick(View view, int position, Object data, View it) {
    if (clickListener != null) {
      clickListener.onClick(view, position, (D) data);
    }
  }

  @Override
  public final int getItemCount() {
    return data != null ? data.size() : 0;
  }

  public abstract void onBindViewHolder(@NonNull V holder, D data);

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // A position at or past the list size leaves the holder unbound and without a click handler.
    if (holder != null && data != null && data.size() > position) {
      final D mData = data.get(position);
      @SuppressWarnings("unchecked") V viewHolder = (V) holder;

      onBindViewHolder(viewHolder, mData);

      final View it = viewHolder.getView();
      // Set again on every bind, so a recycled row reports the item it was last bound to, not an
      // earlier one.
      it.setOnClickListener(view -> {
        // The position is read when the tap happens, so a row that moved after binding reports
        // where it is now; NO_POSITION, as for a row being removed, drops the click.
        int currentPosition = viewHolder.getAdapterPosition();
        if (currentPosition != RecyclerView.NO_POSITION) {
          dispatchItemClick(it, currentPosition, mData, view);
        }
      });
    }
  }

  @NonNull
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
    LayoutInflater from = LayoutInflater.from(parent.getContext());
    View inflate = from.inflate(layoutResId, parent, false);
    return onCreateViewHolder(inflate);
  }

  // 通过子类声明的泛型参数 V，反射调用其 (View) 构造方法创建 ViewHolder
  public V onCreateViewHolder(View inflate) {
    // The type arguments come from the runtime class's direct superclass, so they resolve when a
    // class (such as an anonymous one) extends BaseQuickAdapter with concrete types, e.g.
    // <PermissionItem, PermissionDialogViewHolder>.
    Type type = getClass().getGenericSuperclass();
    if (type instanceof ParameterizedType) {
      Type[] types = ((ParameterizedType) type).getActualTypeArguments();
      if (types.length > 1) {
        Type type1 = types[1];
        if (type1 instanceof Class) {
          Class clazz = (Class) type1;

          try {
            Constructor declaredConstructor = clazz.getDeclaredConstructor(View.class);
            declaredConstructor.setAccessible(true);
            Object inst = declaredConstructor.newInstance(inflate);
            return (V) inst;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }

    // Reached when the holder type cannot be resolved or its constructor throws.
    return null;
  }

  public void setClickListener(OnClickListener<D> listener) {
    this.clickListener = listener;
  }

  public interface OnClickListener<D> {
    void onClick(View v, int position, D data);
  }
}
