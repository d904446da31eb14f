package com.rensatec.sl.ar.android.libkeymanagement.management;

import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.LoadResponseDTO;
import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.ResponseWrapperDTO;
import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Type reference to properly parse the message wrapper.
 *
 */
public final class LoadResponseTypeReference extends TypeReference<ResponseWrapperDTO<LoadResponseDTO>> {
}
