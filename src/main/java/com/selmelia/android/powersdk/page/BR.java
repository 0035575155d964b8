package com.selmelia.android.powersdk.page;

/**
 * 数据绑定变量 id，按 data-binding 编译器生成的形式写出（编译器在此无法运行）
 */
public class BR {
  public static final int _all = 0;

  public static final int setPhone = 1;
}
