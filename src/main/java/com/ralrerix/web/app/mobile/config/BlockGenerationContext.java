/*
 * Carries the block factory, a block version and an output type, both defaulting to 1, into the
 * getBlockRepresentation calls of the settings classes, which use only getBlockFactory from it.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.web.blocks.BlockFactory;

class BlockGenerationContext
{
    /**
     * The factory is fetched once, from BlockFactory.getInstance, when the context is created, and
     * every block built through this context comes from it.
     */
    private final BlockFactory _blockFactory = BlockFactory.getInstance();

    private int _blockVersion = 1;
    
    private int _outputType = 1;
    
    /**
     * The field initialisers already set both values to 1, so this constructor only repeats them.
     */
    BlockGenerationContext()
    {
        this._blockVersion = 1;
        this._outputType = 1;
    }
    
    BlockGenerationContext(int vsn)
    {
        this._blockVersion = vsn;
        this._outputType = 1;
    }
    
    /**
     * Both values are stored without checks, so any int, including zero or negative values, is
     * accepted.
     */
    BlockGenerationContext(int vsn, int outputType)
    {
        this._blockVersion = vsn;
        this._outputType = outputType;
    }

    public void setBlockVersion(int val)
    {
        this._blockVersion = val;
    }
    
    public int getBlockVersion()
    {
        return this._blockVersion;
    }

    public int getOutputType()
    {
        return _outputType;
    }

    public void setOutputType(int outputType)
    {
        this._outputType = outputType;
    }
    
    public BlockFactory getBlockFactory()
    {
        return _blockFactory;
    }

}
