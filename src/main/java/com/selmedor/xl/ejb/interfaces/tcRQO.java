package com.selmedor.xl.ejb.interfaces;

/** The request-object-object instance link row (RQO). */
public interface tcRQO extends tcLinkDataObj {
}
