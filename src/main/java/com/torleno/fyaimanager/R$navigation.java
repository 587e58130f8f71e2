/*
 * Holds one navigation-graph id; type byte 0x10 stays apart from mipmap's 0x0f.
 */
package com.torleno.fyaimanager;

public final class R$navigation {
  public static final int nav_graph = 0x7f100000;

  private R$navigation() {}
}
