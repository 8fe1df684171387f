package com.selmedor.xl.ejb.interfaces;

/** The request-user link row (RQU). */
public interface tcRQU extends tcLinkDataObj {
}
