package com.selmedor.xl.ejb.interfaces;

/** The request-attribute name link row (RQD). */
public interface tcRQD extends tcLinkDataObj {
}
