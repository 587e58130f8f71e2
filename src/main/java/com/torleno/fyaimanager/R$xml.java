/*
 * Holds integer ids for the app's XML resources, which Resources.getXml can open as a parser; the
 * ids themselves carry no file content.
 */
package com.torleno.fyaimanager;

public final class R$xml {
  public static final int backup_rules = 0x7f160000;

  public static final int data_extraction_rules = 0x7f160001;

  public static final int file_path = 0x7f160003;

  public static final int file_paths = 0x7f160004;

  public static final int network_security_config = 0x7f160005;

  public static final int x5_file_paths = 0x7f16000d;

  private R$xml() {}
}
