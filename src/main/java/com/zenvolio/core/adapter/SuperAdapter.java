/*
 * Base list adapter whose item list may be null. getCount treats null as empty, and the add
 * methods create or adopt a list on demand. Subclasses supply getView, using the inflater fetched
 * from the context in the constructor. None of the mutators call notifyDataSetChanged, so callers
 * must do that after changing the items.
 */
package com.zenvolio.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * SuperAdapter 抽象base适配器
 *
 */
public abstract class SuperAdapter<E> extends BaseAdapter {
    /**
     * 本适配器绑定的上下文
     */
    protected Context context;

    /**
     * 布局填充器
     */
    protected LayoutInflater layoutInflater;

    /**
     * 实体
     */
    private List<E> entities;

    /**
     * @param context 本适配器绑定的上下文
     */
    public SuperAdapter(Context context) {
        this(context, null);
    }

    /**
     * @param context  本适配器绑定的上下文
     * @param entities entities 实体列表
     */
    public SuperAdapter(Context context, List<E> entities) {
        this.context = context;
        this.entities = entities;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public E getItem(int position) {
        // Positions outside the list return null instead of throwing. For example, position 5 with
        // 5 items returns null.
        if (position < 0 || position >= entities.size()) return null;
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    public List<E> getEntities() {
        return entities;
    }

    /**
     * Stores the caller's list reference itself, so later mutations here also change that list.
     */
    public void setEntities(List<E> entities) {
        this.entities = entities;
    }

    /**
     * When no list exists yet, the given list itself becomes the backing list, not a copy.
     */
    public void addEntities(List<E> entities) {
        if (this.entities == null)
            this.entities = entities;
        else
            this.entities.addAll(entities);
    }

    public void addEntity(E entity) {
        // Creates an ArrayList on demand, so adding works after the one-argument constructor left
        // the list null.
        if (entities == null) entities = new ArrayList<>();
        entities.add(entity);
    }

    public void removeEntity(E entity) {
        if (entities != null)
            entities.remove(entity);
    }

    public void removeEntities(List<E> removeEntities) {
        if (entities != null)
            entities.removeAll(removeEntities);
    }

    public void clearEntities() {
        if (entities != null)
            entities.clear();
    }

    public boolean contains(E entity) {
        return entities != null && entities.contains(entity);

    }
}
