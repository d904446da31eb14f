package com.rensatec.bbvasecuresharing;

public final class R {
}
