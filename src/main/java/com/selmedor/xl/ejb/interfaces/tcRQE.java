package com.selmedor.xl.ejb.interfaces;

/** The queue-request link row (RQE). */
public interface tcRQE extends tcLinkDataObj {
}
