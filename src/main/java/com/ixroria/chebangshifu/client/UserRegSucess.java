package com.ixroria.chebangshifu.client;

public class UserRegSucess extends SuperActivity {
}
