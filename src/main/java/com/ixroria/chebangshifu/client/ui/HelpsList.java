package com.ixroria.chebangshifu.client.ui;

import com.ixroria.chebangshifu.client.SuperActivity;

public class HelpsList extends SuperActivity {
}
