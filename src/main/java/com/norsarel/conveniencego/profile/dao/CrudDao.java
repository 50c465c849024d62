/*
 * Generic contract for saving, updating, listing, finding by a serializable key and deleting
 * entities of type T.
 */
package com.norsarel.conveniencego.profile.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Crud database action methods
 */
public interface CrudDao<T, ID extends Serializable> {

    public T save(T entity);

    public T update(T entity);

    public List<T> findAll();

    public T findById(ID id);

    public void delete(T entity);

}
