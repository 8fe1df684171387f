package com.selmedor.xl.ejb.interfaces;

/** A server data object: one row of a table, opened by its keys. */
public interface tcDataObj {
}
