package com.rensatec.sl.ar.android.libkeymanagement.management;

import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.RenewResponseDTO;
import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.ResponseWrapperDTO;
import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Type reference to properly parse the message wrapper.
 *
 */
public final class RenewResponseTypeReference extends TypeReference<ResponseWrapperDTO<RenewResponseDTO>> {
}
